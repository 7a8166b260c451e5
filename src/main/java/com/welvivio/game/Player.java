package com.welvivio.game;

import android.view.View;
import android.widget.Button;

import com.selnovel.logic.Card;

import java.util.ArrayList;
import java.util.List;

/**
 * This player's hand and its selection.
 */
public class Player {

	public List<Card> cards = new ArrayList<Card>();
	Button bochon;
	int lastSelected; // selected count after the last automaticSelectCards

	public Player(Button bochon) {
		this.bochon = bochon;
		bochon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearSelection();
			}
		});
	}

	public List<Card> getSelectedCards() {
		List<Card> l = new ArrayList<Card>();
		for (Card c : cards)
			if (c.isSelected())
				l.add(c);
		return l;
	}

	public void clearSelection() {
		for (Card c : cards)
			c.setSelected(false);
		lastSelected = 0;
		redraw();
		populateBochonButton();
	}

	/** The deselect button shows while any card is selected. */
	public void populateBochonButton() {
		bochon.setVisibility(getSelectedCards().isEmpty() ? View.GONE : View.VISIBLE);
	}

	/**
	 * When the first card is selected and it belongs to a tala meld (a run of one suit,
	 * Card.check_sanh_tala, or three or more of a rank), the rest of the meld is selected too.
	 */
	public void automaticSelectCards() {
		List<Card> sel = getSelectedCards();
		if (sel.size() == 1 && lastSelected == 0) {
			Card c = sel.get(0);
			List<Card> same = new ArrayList<Card>();
			for (Card o : cards)
				if (o.getN_tala() == c.getN_tala())
					same.add(o);
			List<Card> run = new ArrayList<Card>();
			run.add(c);
			for (int n = c.getN_tala() - 1; find(c.getS(), n) != null; n--)
				run.add(0, find(c.getS(), n));
			for (int n = c.getN_tala() + 1; find(c.getS(), n) != null; n++)
				run.add(find(c.getS(), n));
			List<Card> meld = null;
			if (Card.check_sanh_tala(run))
				meld = run;
			if (same.size() >= 3 && (meld == null || same.size() > meld.size()))
				meld = same;
			if (meld != null) {
				for (Card o : meld)
					o.setSelected(true);
				redraw();
			}
		}
		lastSelected = getSelectedCards().size();
	}

	Card find(int s, int n) {
		for (Card o : cards)
			if (o.getS() == s && o.getN_tala() == n)
				return o;
		return null;
	}

	void redraw() {
		for (Card c : cards)
			if (c.cardView != null)
				c.cardView.update();
	}
}
