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
	Button btnTransfer;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bank_transfer, container, false);
		SActivity.setAllChildrenTextSize((ViewGroup) view, SActivity.pixelsToSp(SActivity.displaymetrics.heightPixels / 22.0F));
		edtReceiver = (EditText) view.findViewById(R.id.bank_receiver);
		edtAmount = (EditText) view.findViewById(R.id.bank_amount);
		((TextView) view.findViewById(R.id.bank_amount_label)).setText(getString(R.string.bank_amount) + " " + LQ.getCoin());
		btnTransfer = (Button) view.findViewById(R.id.bank_send);
		btnTransfer.setText(getString(R.string.c3_bank_txt_chuyengold) + " " + LQ.getCoin());
		btnTransfer.setOnClickListener(new OnclickWithSoundListener() {

			@Override
			public void OnClickWithSound(View v) {
				transfer();
			}
		});
		return view;
	}

	void transfer() {
		SpecialFragmentActivity controller = (SpecialFragmentActivity) getActivity();
		String to = edtReceiver.getText().toString().trim();
		int amount = 0;
		try {
			amount = Integer.parseInt(edtAmount.getText().toString().trim());
		} catch (NumberFormatException e) {
		}
		if (to.length() == 0)
			controller.showShortToast(getString(R.string.mail_no_receiver));
		else if (amount <= 0)
			controller.showShortToast(getString(R.string.bank_bad_amount));
		else if (amount > User.getInstance().get_ag())
			controller.showShortToast(getString(R.string.bank_not_enough) + " " + LQ.getCoin());
		else {
			controller.ag = amount;
			controller.showWaitingDialog();
			User.getInstance().transfer(to, amount);
			edtAmount.setText("");
		}
	}
}
