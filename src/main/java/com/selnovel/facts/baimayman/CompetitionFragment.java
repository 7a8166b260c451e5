/*
 * Holds a tour screen's views as public fields so the hosting activity can write into them.
 * onCreateView fills those fields and, if tour data already came, asks the activity to push it
 * again. updateInfo formats the stored winner name into its label.
 */
package com.selnovel.facts.baimayman;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnovel.logic.SFragment;
import com.welvivio.ui.dautruong.SpecialFragmentActivity;

import liengonline.game.com.R;

/**
 * Lucky cards race: the running event and the next two, filled by SpecialFragmentActivity.update().
 * tourID is -2 until that list arrives; when it came before these views, they load it again.
 */
public class CompetitionFragment extends SFragment {
	public int tourID = -2, tourWinnings, count;
	public String tourWinner = "";
	public TextView tourwinnings, tourTime, winner;
	public View[] tour = new View[2];
	public TextView[] tour_thoigian = new TextView[2],
			tour_giaithuong = new TextView[2];

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.sp_competition, container, false);
		tourwinnings = (TextView) v.findViewById(R.id.sp_tour_winnings);
		tourTime = (TextView) v.findViewById(R.id.sp_tour_time);
		winner = (TextView) v.findViewById(R.id.sp_tour_winner);
		// Row i gives the container, time and prize view ids of slot i, so the loop below fills
		// the three parallel arrays at the same index.
		int[][] ids = { { R.id.sp_tour_0, R.id.sp_tour_thoigian_0,
				R.id.sp_tour_giaithuong_0 }, { R.id.sp_tour_1,
				R.id.sp_tour_thoigian_1, R.id.sp_tour_giaithuong_1 } };
		for (int i = 0; i < 2; i++) {
			tour[i] = v.findViewById(ids[i][0]);
			tour_thoigian[i] = (TextView) v.findViewById(ids[i][1]);
			tour_giaithuong[i] = (TextView) v.findViewById(ids[i][2]);
		}
		// A value other than -2 means the data arrived while no views existed, so the activity's
		// update() is called to write it into the views just found; count is zeroed first.
		if (tourID != -2) {
			count = 0;
			((SpecialFragmentActivity) getActivity()).update();
		}
		return v;
	}

	public void updateInfo() {
		winner.setText(getString(R.string.sp_tour_winner, tourWinner));
	}
}
