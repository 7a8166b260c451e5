/*
 * Shows a form that either logs in or registers, chosen by the CODE intent extra: REGISTER
 * retitles the form and the OK button and reveals the repeat-password field. The OK click checks
 * the input, reads User.gameId from the default preferences, shows a waiting dialog and then hands
 * the request to User. With REGISTER it calls register with name and password; otherwise it sets
 * the login name and User.accesstoken and calls loginToGame. The handler returned by getHandler
 * has a callback that returns false for every message.
 */
package com.welvivio.ui.threeC;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selnovel.logic.GameType;
import com.selnovel.logic.User;
import com.welvivio.ui.langquat.SActivity;

import liengonline.game.com.R;

/**
 * Log in with a name and password (CODE 100) or register one and log in (CODE 200). User closes
 * this screen when the login reply opens the home; a refusal shows an info dialog and keeps it.
 */
public class Login3C extends SActivity {
	public static final String CODE = "CODE";
	/**
	 * Values for the CODE extra; only REGISTER changes the form, and every other value, including
	 * a missing extra, means login.
	 */
	public static final int LOGIN = 100, REGISTER = 200;

	/**
	 * The callback returns false for every message it is given.
	 */
	Handler handler = new Handler(new Scallback() {
		@Override
		public boolean shandleMessage(Message msg) {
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
		setContentView(R.layout.login_3c);
		// A missing extra reads as LOGIN, so a plain start of this screen is a login form.
		final boolean register = getIntent().getIntExtra(CODE, LOGIN) == REGISTER;
		final EditText name = (EditText) findViewById(R.id.login_name);
		final EditText pass = (EditText) findViewById(R.id.login_pass);
		final EditText repass = (EditText) findViewById(R.id.login_repass);
		Button ok = (Button) findViewById(R.id.login_ok);
		if (register) {
			((TextView) findViewById(R.id.login_title)).setText(R.string.login_register_title);
			ok.setText(R.string.login_register_title);
			repass.setVisibility(View.VISIBLE);
		}
		findViewById(R.id.login_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name is trimmed but the password is not, so a name of only spaces counts as
				// empty while a password of spaces is sent as typed.
				String n = name.getText().toString().trim();
				String p = pass.getText().toString();
				if (n.length() == 0 || p.length() == 0) {
					showShortToast(getString(R.string.login_empty));
					return;
				}
				// Compared untrimmed and only when registering; in login mode the hidden repeat
				// field is ignored.
				if (register && !p.equals(repass.getText().toString())) {
					showShortToast(getString(R.string.login_mismatch));
					return;
				}
				// Read on every click, so a gameId saved after this screen opened is still used;
				// GAME_BINH applies when none was ever saved.
				User.gameId = PreferenceManager.getDefaultSharedPreferences(Login3C.this).getInt("gameId", GameType.GAME_BINH);
				// Shown before the request is sent, so it is up when the reply arrives.
				showWaitingDialogWithTitle(getString(R.string.connecting));
				if (register) {
					User.getInstance().register(n, p);
				} else {
					User.getInstance().setLoginname(n);
					// For a login the typed password is stored as User.accesstoken before
					// loginToGame is called.
					User.accesstoken = p;
					User.getInstance().loginToGame(User.gameId);
				}
			}
		});
	}
}
