/*
 * Shows one mail passed in the starting Intent's extras. When the mail carries gold, a claim
 * button sends the mail id through User and closes the screen at once without waiting for the
 * reply.
 */
package com.selnovel.facts.mail;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selnovel.logic.LQ;
import com.selnovel.logic.User;
import com.selnovel.util.OnclickWithSoundListener;
import com.selnovel.util.UtilGame;

import liengonline.game.com.R;

import org.json.JSONArray;

/**
 * Doc thu. A plain Activity: the screen below (SpecialFragmentActivity) stays bound to User and
 * gets the claim reply (message 31).
 */
public class DialogReadingMail extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mail_reading);
		// Missing extras fall back to 0; an ag of 0 hides the claim button.
		final int id = getIntent().getIntExtra("id", 0);
		int ag = getIntent().getIntExtra("ag", 0);

		((TextView) findViewById(R.id.mail_from)).setText(getIntent().getStringExtra("fromName"));
		((TextView) findViewById(R.id.mail_content)).setText(getIntent().getStringExtra("content"));

		Button claim = (Button) findViewById(R.id.mail_claim);
		// Only a positive amount shows the claim button; zero or negative hides it and leaves just
		// the close button.
		if (ag > 0) {
			claim.setText(getString(R.string.c3_bank_txt_nhangold) + " " + UtilGame.formatAG(ag) + " " + LQ.getCoin());
			claim.setOnClickListener(new OnclickWithSoundListener() {

				@Override
				public void OnClickWithSound(View v) {
					// The claim goes out as a one-element id array, the same shape getAGMail takes
					// for several mails.
					User.getInstance().getAGMail(new JSONArray().put(id));
					finish();
				}
			});
		} else
			claim.setVisibility(View.GONE);

		findViewById(R.id.mail_close).setOnClickListener(new OnclickWithSoundListener() {

			@Override
			public void OnClickWithSound(View v) {
				finish();
			}
		});
	}
}
