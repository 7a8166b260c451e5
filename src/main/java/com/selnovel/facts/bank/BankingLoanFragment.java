/*
 * Drives the repay button of the loan tab: it is enabled on creation from the stored loan amount,
 * then switched by the host through traAGenable and traAGdisable.
 */
package com.selnovel.facts.bank;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.selnovel.logic.SFragment;
import com.selnovel.logic.User;

import liengonline.game.com.R;

/**
 * Vay gold: only the repay button's state (enabled while a loan is open).
 */
public class BankingLoanFragment extends SFragment {

	Button btnTraAG;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bank_loan, container, false);
		btnTraAG = (Button) view.findViewById(R.id.bank_tra_ag);
		// Any positive loan amount enables repaying; zero or below leaves it disabled.
		btnTraAG.setEnabled(User.getInstance().get_AGVay() > 0);
		return view;
	}

	public void traAGenable() {
		// The host may call these before the view exists; the state is then set later from
		// get_AGVay in onCreateView.
		if (btnTraAG != null)
			btnTraAG.setEnabled(true);
	}

	public void traAGdisable() {
		if (btnTraAG != null)
			btnTraAG.setEnabled(false);
	}
}
