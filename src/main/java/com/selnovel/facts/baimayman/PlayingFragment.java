/*
 * Lucky-cards screen that only sends requests and draws replies. The play button and each onResume
 * send the current tourID through User, and User.dispatch calls back through the activity into
 * setTLucky, setFLucky and updateSlucky. fee is the shared state that lets a play result redraw
 * the price line with the new free-play count.
 */
package com.selnovel.facts.baimayman;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnovel.logic.Card;
import com.selnovel.logic.LQ;
import com.selnovel.logic.SFragment;
import com.selnovel.logic.User;
import com.selnovel.util.OnclickWithSoundListener;
import com.selnovel.util.UtilGame;

import java.text.SimpleDateFormat;
import java.util.Date;

import liengonline.game.com.R;

/** Lucky cards: info on show (User.getLuckyInfo), a play deals a hand (User.playLucky). */
public class PlayingFragment extends SFragment {
	/**
	 * Sent unchanged in both requests; it stays -1 until something sets it before the screen is
	 * shown.
	 */
	public int tourID = -1;
	int fee;
	TextView txtT, txtF, txtS;
	LinearLayout cards;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.sp_playing, container, false);
		txtT = (TextView) v.findViewById(R.id.sp_lucky_t);
		txtF = (TextView) v.findViewById(R.id.sp_lucky_f);
		txtS = (TextView) v.findViewById(R.id.sp_lucky_s);
		cards = (LinearLayout) v.findViewById(R.id.sp_lucky_cards);
		v.findViewById(R.id.sp_lucky_play).setOnClickListener(
				new OnclickWithSoundListener() {
					@Override
					public void OnClickWithSound(View b) {
						User.getInstance().playLucky(tourID);
					}
				});
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the screen, so the event info is fetched again after another
		// screen or dialog covered it.
		User.getInstance().getLuckyInfo(tourID);
	}

	/** prize pool, lucky turns, minutes a turn, end of the event. */
	public void setTLucky(int prize, int lucky, int minute, Date date) {
		// A null date leaves the end time empty instead of formatting it.
		txtT.setText(getString(R.string.sp_lucky_t, UtilGame.formatAG(prize)
				+ " " + LQ.getCoin(), lucky, minute, date == null ? ""
				: new SimpleDateFormat("HH:mm dd/MM/yyyy").format(date)));
	}

	/** price of a play, free plays left. */
	public void setFLucky(int ag, int lq) {
		// Kept because a play result carries only the free plays left, not the price.
		fee = ag;
		txtF.setText(getString(R.string.sp_lucky_f, UtilGame.formatAG(ag) + " "
				+ LQ.getCoin(), lq));
	}

	/** a play's result: its id, gold won, free plays left, the hand. */
	public void updateSlucky(int id, int agwin, int lq, int[] codes) {
		// The previous hand is removed first, so only the newest play's cards show.
		cards.removeAllViews();
		// Each card gets 56 dp of width converted to pixels, e.g. 112 px at density 2.0, and the
		// row's full height.
		float d = getResources().getDisplayMetrics().density;
		for (int code : codes) {
			ImageView img = new ImageView(getActivity());
			img.setImageResource(Card.decode_luckycards(code).getImageResourceId());
			img.setAdjustViewBounds(true);
			cards.addView(img, new LinearLayout.LayoutParams((int) (56 * d),
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
		txtS.setText(getString(R.string.sp_lucky_s, id, UtilGame.formatAG(agwin)
				+ " " + LQ.getCoin(), lq));
		// Rewrites the price line with the stored fee and the new free-play count.
		setFLucky(fee, lq);
	}
}
