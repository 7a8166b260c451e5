/*
 * Checks the user's name, phone and birthday and sends them to User.updateInfo. A phone already on
 * record is shown with its last five characters hidden and cannot be edited. In that case send()
 * sends the stored number and ignores the field.
 */
package com.welvivio.ui.dautruong;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.selnovel.logic.SFragment;
import com.selnovel.logic.User;
import com.selnovel.util.OnclickWithSoundListener;
import com.welvivio.ui.langquat.SActivity;

import java.text.SimpleDateFormat;

import liengonline.game.com.R;

/** Personal info: name, phone (kept once given), birthday; reply: updateInfo(). */
public class FInfo extends SFragment {
	public String phone = "";
	public EditText edtPhone, edtDate, edtName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.sp_finfo, container, false);
		edtName = (EditText) v.findViewById(R.id.sp_info_name);
		edtPhone = (EditText) v.findViewById(R.id.sp_info_phone);
		edtDate = (EditText) v.findViewById(R.id.sp_info_date);
		String known = User.phoneNumberString;
		// Example: "0912345678" shows as "09123xxxxx". A stored number of five characters or fewer
		// is neither shown nor locked.
		if (known.length() > 5) {
			edtPhone.setText(known.substring(0, known.length() - 5) + "xxxxx");
			edtPhone.setEnabled(false);
		}
		v.findViewById(R.id.sp_info_ok).setOnClickListener(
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
		String name = edtName.getText().toString().trim();
		String date = edtDate.getText().toString().trim();
		boolean newPhone = User.phoneNumberString.equals("");
		String p = newPhone ? edtPhone.getText().toString().trim()
				: User.phoneNumberString;
		SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
		// Not lenient, so a date such as 31/02/2000 fails instead of rolling over into March.
		f.setLenient(false);
		// Checks run in order (name, phone, date); the first failure shows its toast and nothing
		// is sent.
		if (name.length() == 0) {
			act.showShortToast(getString(R.string.sp_info_bad_name));
			return;
		}
		// Only a new number is checked, and it must be 10 or 11 digits with nothing else.
		if (newPhone && !p.matches("[0-9]{10,11}")) {
			act.showShortToast(getString(R.string.sp_info_bad_phone));
			return;
		}
		try {
			f.parse(date);
		} catch (Exception e) {
			act.showShortToast(getString(R.string.sp_info_bad_date));
			return;
		}
		phone = p;
		act.showWaitingDialog();
		User.getInstance().updateInfo(name, phone, date);
	}
}
