/*
 * Builds a lottery bet as numbers with amounts in two list pairs, one for x35 and one for x75,
 * chosen by type. add appends one pair after checks, and bet first adds any typed pair and then
 * sends the current type's lists. Each pair of lists is shared with a BetAdapter that draws it. On
 * creation a background task loads the player's history from LQ.getHistoryXoso plus the user id
 * into the history label.
 */
package com.selnovel.facts.xoso;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selnovel.logic.LQ;
import com.selnovel.logic.SFragment;
import com.selnovel.logic.User;
import com.selnovel.util.OnclickWithSoundListener;
import com.selnovel.util.UtilGame;
import com.welvivio.ui.langquat.SActivity;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import liengonline.game.com.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lottery bets: numbers 00-99 with an amount each, on x35 or x75; sent with
 * User.betXoso, reply: message 678 (new balance) to SpecialFragmentActivity.
 */
public class XoSoDatCuoc extends SFragment {
	/**
	 * 35 or 75; selects which pair of lists so(), ag() and total() work on.
	 */
	public int type = 35;
	public String soLuaChon = ""; // numbers of the last bet
	public int soAg; // its total
	/**
	 * Index i of a number list and of its amount list form one bet; add appends to both together,
	 * so their lengths stay equal.
	 */
	public List<Integer> listSoX35 = new ArrayList<Integer>(),
			listAgX35 = new ArrayList<Integer>(),
			listSoX75 = new ArrayList<Integer>(),
			listAgX75 = new ArrayList<Integer>();
	public BetAdapter myAdapterX35 = new BetAdapter(listSoX35, listAgX35),
			myAdapterX75 = new BetAdapter(listSoX75, listAgX75);
	public EditText xoso_cuoc, xoso_soluachon;
	TextView lichsu;
	Button b35, b75;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.sp_xoso_datcuoc, container, false);
		xoso_cuoc = (EditText) v.findViewById(R.id.sp_xoso_cuoc);
		xoso_soluachon = (EditText) v.findViewById(R.id.sp_xoso_soluachon);
		lichsu = (TextView) v.findViewById(R.id.sp_xoso_lichsu);
		((ListView) v.findViewById(R.id.sp_xoso_list35)).setAdapter(myAdapterX35);
		((ListView) v.findViewById(R.id.sp_xoso_list75)).setAdapter(myAdapterX75);
		b35 = (Button) v.findViewById(R.id.sp_xoso_x35);
		b75 = (Button) v.findViewById(R.id.sp_xoso_x75);
		OnclickWithSoundListener click = new OnclickWithSoundListener() {
			@Override
			public void OnClickWithSound(View b) {
				// One listener serves all four buttons: the type buttons by identity, the add
				// button by id, and anything else counts as the bet button.
				if (b == b35 || b == b75)
					setType(b == b35 ? 35 : 75);
				else if (b.getId() == R.id.sp_xoso_them)
					add();
				else
					bet();
			}
		};
		for (int id : new int[] { R.id.sp_xoso_x35, R.id.sp_xoso_x75,
				R.id.sp_xoso_them, R.id.sp_xoso_dat })
			v.findViewById(id).setOnClickListener(click);
		setType(35);
		new LichSuDanh().execute(LQ.getHistoryXoso());
		return v;
	}

	void setType(int t) {
		type = t;
		// The selected type's button is opaque, the other half transparent.
		b35.setAlpha(t == 35 ? 1f : 0.5f);
		b75.setAlpha(t == 75 ? 1f : 0.5f);
	}

	List<Integer> so() {
		return type == 35 ? listSoX35 : listSoX75;
	}

	List<Integer> ag() {
		return type == 35 ? listAgX35 : listAgX75;
	}

	/**
	 * Sums only the current type's amounts, so bets listed on the other type do not count against
	 * the balance.
	 */
	int total() {
		int sum = 0;
		for (int a : ag())
			sum += a;
		return sum;
	}

	SActivity act() {
		return (SActivity) getActivity();
	}

	boolean add() {
		int so, cuoc;
		try {
			so = Integer.parseInt(xoso_soluachon.getText().toString().trim());
		} catch (NumberFormatException e) {
			// An empty or non-numeric entry becomes -1, so the range check rejects it.
			so = -1;
		}
		if (so < 0 || so > 99) {
			act().showShortToast(getString(R.string.sp_xoso_bad_so));
			return false;
		}
		try {
			cuoc = Integer.parseInt(xoso_cuoc.getText().toString().trim());
		} catch (NumberFormatException e) {
			cuoc = 0;
		}
		if (cuoc <= 0) {
			act().showShortToast(getString(R.string.sp_xoso_bad_ag));
			return false;
		}
		// The new amount plus those already listed may not exceed the balance, e.g. a balance of
		// 1000 with 600 listed rejects 500, since 1100 > 1000.
		if (total() + cuoc > User.getInstance().get_ag()) {
			act().showInfoDialog(getString(R.string.sp_xoso_thieu, LQ.getCoin()));
			return false;
		}
		// The same number may be added again; each entry stays a separate bet.
		so().add(so);
		ag().add(cuoc);
		xoso_soluachon.setText("");
		xoso_cuoc.setText("");
		// Both adapters are refreshed, as the change may be in either list.
		myAdapterX35.notifyDataSetChanged();
		myAdapterX75.notifyDataSetChanged();
		return true;
	}

	void bet() {
		// Text left in the number field is added first; if that add fails, nothing is sent.
		if (xoso_soluachon.getText().length() > 0 && !add())
			return;
		if (so().isEmpty()) {
			act().showShortToast(getString(R.string.sp_xoso_trong));
			return;
		}
		// Checked again, since the balance may have dropped after the bets were listed.
		if (total() > User.getInstance().get_ag()) {
			act().showInfoDialog(getString(R.string.sp_xoso_thieu, LQ.getCoin()));
			return;
		}
		StringBuilder s = new StringBuilder();
		for (int n : so())
			s.append(s.length() > 0 ? ", " : "").append(String.format("%02d", n));
		// soLuaChon and soAg are set before sending, so they describe the bet that awaits its
		// reply.
		soLuaChon = s.toString();
		soAg = total();
		act().showWaitingDialog();
		// Copies of the current lists go into the request.
		User.getInstance().betXoso(type, new ArrayList<Integer>(so()),
				new ArrayList<Integer>(ag()));
	}

	/**
	 * Draws one line per entry from a number list and the amount at the same index.
	 */
	public class BetAdapter extends BaseAdapter {
		List<Integer> so, ag;

		BetAdapter(List<Integer> so, List<Integer> ag) {
			this.so = so;
			this.ag = ag;
		}

		public int getCount() {
			return so.size();
		}

		public Object getItem(int i) {
			return so.get(i);
		}

		public long getItemId(int i) {
			return i;
		}

		public View getView(int i, View convertView, ViewGroup parent) {
			// Reuses the recycled row when one is given, otherwise creates a plain TextView.
			TextView t = convertView != null ? (TextView) convertView
					: new TextView(getActivity());
			t.setText(String.format("%02d : ", so.get(i))
					+ UtilGame.formatAG(ag.get(i)));
			return t;
		}
	}

	/** Loads this player's bet history (url + uid): [{"D":date,"T":type,"N":number,"AG":gold}, ...]. */
	public class LichSuDanh extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... url) {
			try {
				// The user id is appended directly to the URL text.
				Scanner s = new Scanner(new URL(url[0]
						+ User.getInstance().get_userid()).openStream(), "UTF-8")
						.useDelimiter("\\A");
				return s.hasNext() ? s.next() : "";
			} catch (Exception e) {
				// Any failure returns null, which onPostExecute ignores.
				return null;
			}
		}

		@Override
		protected void onPostExecute(String res) {
			// Also skips when the history view was never created.
			if (res == null || lichsu == null)
				return;
			StringBuilder sb = new StringBuilder();
			try {
				JSONArray arr = new JSONArray(res);
				for (int i = 0; i < arr.length(); i++) {
					JSONObject o = arr.getJSONObject(i);
					sb.append(o.optString("D")).append("  x").append(o.optInt("T"))
							.append("  ").append(String.format("%02d", o.optInt("N")))
							.append(" : ").append(UtilGame.formatAG(o.optInt("AG")))
							.append('\n');
				}
			} catch (Exception e) {
				// A body that is not the expected JSON array is shown as plain text, after any
				// rows built before the parse error.
				sb.append(res);
			}
			lichsu.setText(sb);
		}
	}
}
