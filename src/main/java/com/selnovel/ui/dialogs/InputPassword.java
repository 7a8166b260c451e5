/*
 * Shows a password prompt over the current screen, with a numeric field that opens the soft
 * keyboard and three ways out. Pressing Enter (on key release) or the send button passes the typed
 * text to User.getInstance().openPass2 and shows a waiting dialog. The dialog stays open until
 * message 113 reaches the handler or the user logs out, which opens Home3C instead.
 */
package com.selnovel.ui.dialogs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selnovel.logic.User;
import com.selnovel.util.OnclickWithSoundListener;
import com.welvivio.ui.langquat.SActivity;
import com.welvivio.ui.threeC.Home3C;
import com.vng.zingme.sdk.android.ZingMeSDK;

import liengonline.game.com.R;

/**
 * The back key and touches outside the window are both swallowed, so this dialog closes only when the
 * handler receives message 113.
 */
public class InputPassword extends SActivity {

	/**
	 * Case 113 shows msg.obj as a toast, so the sender must put a CharSequence there. It then sets
	 * User._pass to -1 and closes the dialog.
	 */
	Handler handler = new Handler(new SActivity.Scallback() {

		@Override
		public boolean shandleMessage(Message msg) {
			switch (msg.what) {
			case 113:

				Toast.makeText(getApplicationContext(), (CharSequence) msg.obj, Toast.LENGTH_SHORT).show();
				User._pass = -1;
				finish();
				break;

			}
			return false;
		}
	});

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Android only accepts window feature requests before any content is added, so this has to
		// come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// NOT_TOUCH_MODAL lets touches outside the dialog reach the windows behind it.
		// WATCH_OUTSIDE_TOUCH makes Android report them here as ACTION_OUTSIDE, which onTouchEvent
		// consumes.
		getWindow().setFlags(LayoutParams.FLAG_NOT_TOUCH_MODAL,
                LayoutParams.FLAG_NOT_TOUCH_MODAL);

		getWindow().setFlags(LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		setContentView(R.layout.activity_input_password);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		EditText input = (EditText) findViewById(R.id.pwd);
		input.requestFocus();		
        input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
		// The field takes digits only.
		input.setInputType(InputType.TYPE_CLASS_NUMBER);

		input.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				EditText einput = (EditText) v;
				// The password is sent once, on key release rather
				// than on both press and release.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() != KeyEvent.ACTION_DOWN) {
					String pwd = einput.getText().toString();
					User.getInstance().openPass2(pwd);
					showWaitingDialog();
				}
				// Returning false leaves the key event to the default handling as well.
				return false;
			}
		});
		input.setOnClickListener(new OnclickWithSoundListener() {
			
			@Override
			public void OnClickWithSound(View v) {
				v.setFocusable(true);
				v.setFocusableInTouchMode(true);
			}
		});

		Button btn = (Button) findViewById(R.id.sendpwd);
		btn.setOnClickListener(new OnclickWithSoundListener() {

			@Override
			public void OnClickWithSound(View v) {
				EditText input = (EditText) findViewById(R.id.pwd);
				String pwd = input.getText().toString();
				User.getInstance().openPass2(pwd);
				showWaitingDialog();
			}
		});

		Button btn1 = (Button) findViewById(R.id.logout);
		btn1.setOnClickListener(new OnclickWithSoundListener() {

			@Override
			public void OnClickWithSound(View v) {
				// The Zing Me session is closed before the local logout, and the user is then sent
				// back to Home3C.
				ZingMeSDK.getInstance().logout(getApplicationContext());
				logOutAndForget();
				Intent intent = new Intent(getApplicationContext(), Home3C.class);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_OUTSIDE is consumed here. Every other touch goes to the default handling.
		if (MotionEvent.ACTION_OUTSIDE == event.getAction())
			return true;
		else
			return super.onTouchEvent(event);
	}

	@Override
	public void onBackPressed() {
	}

	/**
	 * Exposes the handler whose case 113 closes this dialog.
	 */
	@Override
	public Handler getHandler() {
		return handler;
	}

}
