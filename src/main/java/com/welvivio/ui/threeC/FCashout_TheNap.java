/*
 * Lets the user trade gold for a phone card or an item. onCreateView loads names and prices from
 * resource arrays and labels each price with its gold cost from goldOf. cashout() checks the
 * balance against that cost, keeps the request in public fields and sends it to User.
 */
package com.welvivio.ui.threeC;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.selnovel.logic.LQ;
import com.selnovel.logic.SFragment;
import com.selnovel.logic.User;
import com.selnovel.util.OnclickWithSoundListener;
import com.selnovel.util.UtilGame;
import com.welvivio.ui.langquat.SActivity;

import liengonline.game.com.R;

/** Cash out gold for a phone card (THECAO) or an item (VATPHAM), as the "type" argument says. */
public class FCashout_TheNap extends SFragment {
	public static final int THECAO = 1, VATPHAM = 2;

	public String type; // card or item name of the last request
	public int bill, gold; // its value and its price in gold
	public TextView money;
	Spinner spName, spValue;
	String[] names;
	int[] values;
	int kind;

	/** Gold asked for a card or item worth bill. */
	public static int goldOf(int bill) {
		// The division comes first and is an integer division: bill 100000 gives 20000 * 6 =
		// 120000 gold, and bill 7 gives 6, so any remainder under 5 is dropped.
		return bill / 5 * 6;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.sp_cashout, container, false);
		// With no arguments, or no "type" in them, the card form is used.
		kind = getArguments() == null ? THECAO : getArguments().getInt("type",
				THECAO);
		boolean card = kind == THECAO;
		names = getResources().getStringArray(
				card ? R.array.sp_cashout_thecao : R.array.sp_cashout_vatpham);
		values = getResources().getIntArray(
				card ? R.array.sp_cashout_menhgia : R.array.sp_cashout_vatpham_gia);
		String[] labels = new String[values.length];
		// In item mode names[i] is read for each price, so the names array must be at least as
		// long as the price array.
		for (int i = 0; i < values.length; i++)
			labels[i] = (card ? "" : names[i] + ": ")
					+ getString(R.string.sp_cashout_gia,
							UtilGame.formatAG(values[i]), LQ.getCurrency(),
							UtilGame.formatAG(goldOf(values[i])), LQ.getCoin());
		spName = (Spinner) v.findViewById(R.id.sp_cashout_name);
		spValue = (Spinner) v.findViewById(R.id.sp_cashout_value);
		// For cards, the first spinner picks the card name and the second picks its value. For
		// items, the first shows "name: price" labels and the second is hidden.
		spName.setAdapter(adapter(card ? names : labels));
		spValue.setAdapter(adapter(labels));
		spValue.setVisibility(card ? View.VISIBLE : View.GONE);
		((TextView) v.findViewById(R.id.sp_cashout_label)).setText(getString(
				R.string.sp_cashout_money, LQ.getCoin()));
		money = (TextView) v.findViewById(R.id.sp_cashout_money);
		// The balance is read once here and is not refreshed by this code.
		money.setText(UtilGame.formatAG(User.getInstance().get_ag()));
		v.findViewById(R.id.sp_cashout_ok).setOnClickListener(
				new OnclickWithSoundListener() {
					@Override
					public void OnClickWithSound(View b) {
						cashout();
					}
				});
		return v;
	}

	ArrayAdapter<String> adapter(String[] items) {
		ArrayAdapter<String> a = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, items);
		a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return a;
	}

	void cashout() {
		int n = spName.getSelectedItemPosition();
		// Items are chosen by the first spinner alone, so its position also indexes the price.
		int value = values[kind == THECAO ? spValue.getSelectedItemPosition() : n];
		SActivity act = (SActivity) getActivity();
		if (goldOf(value) > User.getInstance().get_ag()) {
			act.showInfoDialog(getString(
					R.string.sp_cashout_thieu, LQ.getCoin(),
					UtilGame.formatAG(goldOf(value))));
			return;
		}
		type = names[n];
		bill = value;
		gold = goldOf(value);
		act.showWaitingDialog();
		User.getInstance().cashout(kind, type, bill);
	}
}
