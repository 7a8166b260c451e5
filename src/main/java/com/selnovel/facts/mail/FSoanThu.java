package com.selnovel.facts.mail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.selnovel.logic.SFragment;
import com.selnovel.logic.User;
import com.selnovel.util.OnclickWithSoundListener;
import com.welvivio.ui.langquat.SActivity;

import liengonline.game.com.R;

/**
 * Soan thu: recipient, text, send.
 */
public class FSoanThu extends SFragment {

	EditText edtTo, edtContent;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mail_fsoanthu, container, false);
		SActivity.setAllChildrenTextSize((ViewGroup) view, SActivity.pixelsToSp(SActivity.displaymetrics.heightPixels / 22.0F));
		edtTo = (EditText) view.findViewById(R.id.mail_to);
		edtContent = (EditText) view.findViewById(R.id.mail_content);
		Button btnSend = (Button) view.findViewById(R.id.mail_send);
		btnSend.setOnClickListener(new OnclickWithSoundListener() {

			@Override
			public void OnClickWithSound(View v) {
				send();
			}
		});
		return view;
	}

	/** The reply (evt sendMail) toasts and clears the form through update(); a refusal keeps it. */
	void send() {
		((SActivity) getActivity()).showWaitingDialog();
		User.getInstance().sendMail(edtTo.getText().toString().trim(), edtContent.getText().toString().trim());
	}

	/** Clears the form; called before the view exists too. */
	public void update() {
		if (edtTo == null)
			return;
		edtTo.setText("");
		edtContent.setText("");
	}
}
