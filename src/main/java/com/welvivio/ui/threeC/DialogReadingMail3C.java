/*
 * Shows one mail to read, or a form to write one, depending on the intent extras read in onCreate.
 * In read mode both fields are locked. When the mail carries gold, a claim button asks User for it
 * by id, and code 31 then adds the gold, hides the button and sets RESULT_OK for the opener. In
 * write mode send() passes the trimmed fields to User.sendMail.
 */
package com.welvivio.ui.threeC;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selnovel.logic.LQ;
import com.selnovel.logic.User;
import com.selnovel.util.OnclickWithSoundListener;
import com.selnovel.util.UtilGame;
import com.welvivio.ui.langquat.SActivity;

import liengonline.game.com.R;

import org.json.JSONArray;

/**
 * Doc / soan thu (3C). Extras: "email" true reads the mail "add"/"content"/"id" and claims "ag";
 * otherwise a new mail is written, to "add" when "feedback" is true.
 */
public class DialogReadingMail3C extends SActivity {

	TextView txt_title;
	EditText edt_to, edt_content;
	Button bt_send, bt_nhan;

	Handler handler = new Handler(new Scallback() {
		@Override
		public boolean shandleMessage(Message msg) {
			// arg1 is the amount. Hiding the button stops the same mail from being claimed twice
			// from this screen, and RESULT_OK goes back to the opener when this screen closes.
			if (msg.what == 31) { // gold of the claimed mail
				User.getInstance().plus_ag(msg.arg1);
				bt_nhan.setVisibility(View.GONE);
				setResult(Activity.RESULT_OK);
				showInfoDialog(getString(R.string.mail_claimed) + " " + UtilGame.formatAG(msg.arg1) + " " + LQ.getCoin());
				return true;
			}
			return false;
		}
	});

	@Override
	public Handler getHandler() {
		return handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mail_reading_3c);
		txt_title = (TextView) findViewById(R.id.mail_title);
		edt_to = (EditText) findViewById(R.id.mail_to);
		edt_content = (EditText) findViewById(R.id.mail_content);
		bt_send = (Button) findViewById(R.id.mail_send);
		bt_nhan = (Button) findViewById(R.id.mail_claim);
		findViewById(R.id.mail_close).setOnClickListener(new OnclickWithSoundListener() {

			@Override
			public void OnClickWithSound(View v) {
				finish();
			}
		});

		String add = getIntent().getStringExtra("add");
		if (getIntent().getBooleanExtra("email", false)) {
			txt_title.setText(R.string.mail_title_read);
			edt_to.setText(add);
			edt_to.setEnabled(false);
			edt_content.setText(getIntent().getStringExtra("content"));
			edt_content.setEnabled(false);
			bt_send.setVisibility(View.GONE);
			// Missing extras default to 0, so a mail without "ag" shows no claim button.
			final int id = getIntent().getIntExtra("id", 0);
			int ag = getIntent().getIntExtra("ag", 0);
			if (ag > 0) {
				bt_nhan.setText(getString(R.string.c3_bank_txt_nhangold) + " " + UtilGame.formatAG(ag) + " " + LQ.getCoin());
				bt_nhan.setOnClickListener(new OnclickWithSoundListener() {

					@Override
					public void OnClickWithSound(View v) {
						// Disabled before the request so repeated taps send only one claim; the id
						// goes as a one-item JSON array.
						bt_nhan.setEnabled(false);
						User.getInstance().getAGMail(new JSONArray().put(id));
					}
				});
			} else
				bt_nhan.setVisibility(View.GONE);
		} else {
			bt_nhan.setVisibility(View.GONE);
			if (getIntent().getBooleanExtra("feedback", false)) {
				txt_title.setText(R.string.mail_title_feedback);
				// A feedback mail goes to "add" when it is given, otherwise to the admin address,
				// and the field is locked.
				edt_to.setText(add != null ? add : LQ.getAdminMail());
				edt_to.setEnabled(false);
			} else
				txt_title.setText(R.string.mail_title_write);
			bt_send.setOnClickListener(new OnclickWithSoundListener() {

				@Override
				public void OnClickWithSound(View v) {
					send();
				}
			});
		}
	}

	/** It closes when the mail is sent (User); a refusal shows here and the text stays. */
	void send() {
		// Both fields are only trimmed. Nothing is checked here, so an empty address or text goes
		// to User as it is.
		User.getInstance().sendMail(edt_to.getText().toString().trim(), edt_content.getText().toString().trim());
	}
}
