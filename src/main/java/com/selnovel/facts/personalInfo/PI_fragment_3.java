/*
 * Switches one form between two modes by whether the login name is "1". The first mode shows a
 * name plus a password typed twice; the other shows old, new and repeated new password. send
 * checks length and match locally, stores the accepted values in public fields, shows the waiting
 * dialog and sends the request through User.
 */
package com.selnovel.facts.personalInfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selnovel.logic.SFragment;
import com.selnovel.logic.User;
import com.selnovel.util.OnclickWithSoundListener;
import com.welvivio.ui.langquat.SActivity;

import liengonline.game.com.R;

/**
 * Account tab. A Facebook account ("1") picks a login name and password
 * (reply: updateName()); a named account changes its password (reply:
 * updatePass()).
 */
public class PI_fragment_3 extends SFragment {
	public EditText name, pass, repass, repass2;
	/**
	 * Hold the last values that passed the checks and were sent; they are not cleared here.
	 */
	public String username, txt_pass, txt_repass;
	boolean facebook;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.sp_pi_fragment_3, container, false);
		name = (EditText) v.findViewById(R.id.sp_pi_name);
		pass = (EditText) v.findViewById(R.id.sp_pi_pass);
		repass = (EditText) v.findViewById(R.id.sp_pi_repass);
		repass2 = (EditText) v.findViewById(R.id.sp_pi_repass2);
		TextView title = (TextView) v.findViewById(R.id.sp_pi_title);
		// Read once when the view is built; the mode does not change while the fragment lives.
		facebook = User.getInstance().getLoginname().equals("1");
		if (facebook) {
			title.setText(R.string.sp_pi_fb_title);
			pass.setHint(R.string.sp_pi_pass);
			repass.setHint(R.string.sp_pi_repass);
			repass2.setVisibility(View.GONE);
		} else {
			title.setText(R.string.sp_pi_pass_title);
			name.setVisibility(View.GONE);
			pass.setHint(R.string.sp_pi_oldpass);
			repass.setHint(R.string.sp_pi_newpass);
		}
		v.findViewById(R.id.sp_pi_ok).setOnClickListener(
				new OnclickWithSoundListener() {
					@Override
					public void OnClickWithSound(View b) {
						send();
					}
				});
		return v;
	}

	void send() {
		SActivity act = (SActivity) getActivity();
		String n = name.getText().toString().trim();
		String p = pass.getText().toString();
		String r = repass.getText().toString();
		if (facebook) {
			// The name is trimmed but the password is not, so spaces count toward the six
			// characters, e.g. "ab cd " passes.
			if (n.length() < 6 || p.length() < 6)
				act.showShortToast(getString(R.string.sp_pi_short));
			else if (!p.equals(r))
				act.showShortToast(getString(R.string.sp_pi_mismatch));
			else {
				username = n;
				txt_pass = p;
				act.showWaitingDialog();
				User.getInstance().changeName(n, p);
			}
		} else if (r.length() < 6)
			act.showShortToast(getString(R.string.sp_pi_short));
		else if (!r.equals(repass2.getText().toString()))
			act.showShortToast(getString(R.string.sp_pi_mismatch));
		else {
			// In this mode pass holds the old password, whose length is not checked; repass and
			// repass2 must match exactly as typed.
			txt_pass = p;
			txt_repass = r;
			act.showWaitingDialog();
			User.getInstance().changePass(p, r);
		}
	}
}
