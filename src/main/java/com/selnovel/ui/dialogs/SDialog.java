/*
 * Wraps an Android Dialog in a title-less window with a transparent background and the sdialog
 * layout, exposing setters for the text and the two buttons. Both buttons start with one shared
 * listener that only dismisses, and the setPositiveOnClick and setNegativeOnClick setters replace
 * it, so a custom listener must call dismiss itself (for example through its dialog field) if the
 * dialog should close. show sizes the window as a share of the screen.
 */
package com.selnovel.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import liengonline.game.com.R;

/** A message dialog with a positive and a negative button; a button without listener just closes it. */
public class SDialog {
	private Dialog dialog;
	private TextView content;
	private Button positive, negative;

	public SDialog(Context context) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.sdialog);
		// The transparent window background means no default dialog frame is drawn behind the
		// layout.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		content = (TextView) dialog.findViewById(R.id.sdialog_content);
		positive = (Button) dialog.findViewById(R.id.sdialog_positive);
		negative = (Button) dialog.findViewById(R.id.sdialog_negative);
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		positive.setOnClickListener(close);
		negative.setOnClickListener(close);
	}

	public void setContent(String text) {
		content.setText(text);
	}

	public void setPositiveText(String text) {
		positive.setText(text);
	}

	public void setNegativeText(String text) {
		negative.setText(text);
	}

	/**
	 * This replaces the closing listener, so after it a tap on this button leaves the dialog open
	 * unless the listener dismisses it.
	 */
	public void setPositiveOnClick(OnDialogButtonClickListener listener) {
		positive.setOnClickListener(listener);
	}

	public void setNegativeOnClick(OnDialogButtonClickListener listener) {
		negative.setOnClickListener(listener);
	}

	public void invisibleNegativeButton() {
		negative.setVisibility(View.GONE);
	}

	/** Shows it over widthShare x heightShare of the screen (e.g. 0.95f, 0.4f). */
	public void show(float widthShare, float heightShare) {
		DisplayMetrics dm = dialog.getContext().getResources().getDisplayMetrics();
		dialog.show();
		// The size is set after show(); with 0.95f and 0.4f on a 1080 x 1920 screen this gives
		// 1026 x 768 pixels, and the int casts drop any fraction.
		dialog.getWindow().setLayout((int) (dm.widthPixels * widthShare), (int) (dm.heightPixels * heightShare));
	}

	public void dismiss() {
		// The guard makes repeated dismiss calls, such as a second tap, do nothing.
		if (dialog.isShowing())
			dialog.dismiss();
	}
}
