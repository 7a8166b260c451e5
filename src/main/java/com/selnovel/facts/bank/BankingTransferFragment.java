/*
 * Transfer form: the button parses the amount, stores it on the hosting SpecialFragmentActivity,
 * shows the waiting dialog and sends the request through User. The reply path then works from that
 * stored ag.
 */
package com.selnovel.facts.bank;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selnovel.logic.LQ;
import com.selnovel.logic.SFragment;
import com.selnovel.logic.User;
import com.selnovel.util.OnclickWithSoundListener;
import com.welvivio.ui.dautruong.SpecialFragmentActivity;
import com.welvivio.ui.langquat.SActivity;

import liengonline.game.com.R;

/**
 * Chuyen gold: receiver + amount. The reply (message 112 / updateMoneyTranfer) takes the
 * activity's ag off the balance.
 */
public class BankingTransferFragment extends SFragment {

	EditText edtReceiver, edtAmount;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bank_transfer, container, false);
		// Text size is one twenty-second of the screen height converted to sp, e.g. a 1100 px
		// screen gives 50 px before conversion.
		SActivity.setAllChildrenTextSize((ViewGroup) view, SActivity.pixelsToSp(SActivity.displaymetrics.heightPixels / 22.0F));
		edtReceiver = (EditText) view.findViewById(R.id.bank_receiver);
		edtAmount = (EditText) view.findViewById(R.id.bank_amount);
		((TextView) view.findViewById(R.id.bank_amount_label)).setText(getString(R.string.bank_amount) + " " + LQ.getCoin());
		Button btnTransfer = (Button) view.findViewById(R.id.bank_send);
		btnTransfer.setText(getString(R.string.c3_bank_txt_chuyengold) + " " + LQ.getCoin());
		btnTransfer.setOnClickListener(new OnclickWithSoundListener() {

			@Override
			public void OnClickWithSound(View v) {
				transfer();
			}
		});
		return view;
	}

	/** The server checks receiver, amount and balance; a refusal comes back as an info dialog. */
	void transfer() {
		SpecialFragmentActivity controller = (SpecialFragmentActivity) getActivity();
		int amount = 0;
		try {
			// Text that is empty or not a plain integer, such as "1,000", leaves amount at 0, and
			// that 0 is still sent.
			amount = Integer.parseInt(edtAmount.getText().toString().trim());
		} catch (NumberFormatException e) {
		}
		// Set before sending, so it is already in place when the reply is handled.
		controller.ag = amount;
		controller.showWaitingDialog();
		User.getInstance().transfer(edtReceiver.getText().toString().trim(), amount);
	}
}
