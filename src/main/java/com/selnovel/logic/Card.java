/*
 * Models one playing card as a suit number S from 1 to 4 and a rank N, where 3 to 13 keep their
 * face value, 14 is the ace and 15 the deuce. It converts cards to and from per-game integer codes
 * of 1 to 52, image resource names and PlayingCard objects. Each code splits into thirteen ranks
 * per suit. The static checks and comparators order cards by rank under two rule sets: tala puts
 * the ace lowest, and tienlen puts the deuce highest.
 */
package com.selnovel.logic;

import com.welvivio.game.CardView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import liengonline.game.com.R;

public class Card {

	// CONSTANT VALUES
	private static char[] suits = { 's', 'c', 'd', 'h' };
	private static char[] values = { '3', '4', '5', '6', '7', '8', '9', 't',
			'j', 'q', 'k', '1', '2' };

	// member variables
	private boolean isSelected;
	/**
	 * Suit from 1 to 4; the encodings and getSuitInVietnamese assume this range.
	 */
	public int S;
	/**
	 * Rank in this class's form: 3 to 13 as is, 14 for the ace, 15 for the deuce.
	 */
	public int N;

	/**
	 * Must be set before invertSelected, which reaches the game controller through it.
	 */
	public CardView cardView;

	public Card() {
	}

	/**
	 * Only a deuce is remapped, from 2 to 15, to match the internal rank form.
	 */
	public Card(PlayingCard plcard) {
		this.S = plcard.getSuit_Integer();
		this.N = plcard.getIntegerValue();
		if (N == 2)
			this.N = 15;
	}

	/**
	 * suits is indexed by S - 1 and values by N - 3, so this needs S from 1 to 4 and N from 3 to
	 * 15; for example, Card(3, 14) reads suits[2] and values[11].
	 */
	public PlayingCard toPlayingCard() {
		return new PlayingCard(suits[S-1], values[N-3]);
	}
	
	/**
	 * Stores the arguments with no range check, so callers must already use the internal rank
	 * form.
	 */
	public Card(int s, int n) {
		S = s;
		N = n;
	}

	/**
	 * Reversed by encode; for example, code 15 gives ss = 14 / 13 + 1 = 2 and nn = 14 % 13 + 1 =
	 * 2, which becomes Card(2, 15).
	 */
	public static Card decode(int code) {
		int ss = ((code - 1) / 13) + 1;
		int nn = ((code - 1) % 13) + 1;

		if (nn == 1)
			nn = 14; // ACE
		else if (nn == 2)
			nn = 15; // DEUCE

		return new Card(ss, nn);
	}

	// decode tien len-> 3

	public static Card decode_tienlen(int code) {
		// Ranks start at 3, so no remapping is needed; for example, code 13 gives nn = 12 + 3 =
		// 15, the deuce.
		int ss = ((code - 1) / 13) + 1;
		int nn = ((code - 1) % 13) + 3;
		return new Card(ss, nn);
	}

	// decode poker -> 2

	public static Card decode_poker(int code) {
		// Ranks start at 2 and the 2 moves to 15, so code 1 gives Card(1, 15) and code 13 gives
		// the ace Card(1, 14).
		int ss = ((code - 1) / 13) + 1;
		int nn = ((code - 1) % 13) + 2;
		if (nn == 2)
			nn = 15;
		return new Card(ss, nn);
	}

	// encode : Tien len => 3=1 ...K=11....A=12....2=13

	public int encode_tienlen() {
		// The deuce of suit 1 gives 0 + 15 - 2 = 13, which matches decode_tienlen.
		return (S - 1) * 13 + N - 2;
	}

	// encode : Poker: 2 = 1, 3 = 2 ...K = 12, A = 13

	public int encode_poker() {
		// Card(1, 15) encodes to 1 and the ace of suit 1 to 13, which reverses decode_poker.
		int tmp = N == 15 ? 2 : N;
		return (S - 1) * 13 + tmp - 1;
	}


	// encode: 2=1...K=12....A=13, 3=2
	public static Card decode_luckycards(int code) {
		int ss = ((code - 1) / 13) + 1;
		int nn = ((code - 1) % 13) + 1;

		// This yields the same card as decode_poker for every code; for example, code 14 gives
		// Card(2, 15).
		if (nn+1 == 2)
			nn = 15; // DEUCE
		else
			nn = nn+1;

		return new Card(ss, nn);
	}
	public int encode() {

		int nn;
		if (N == 15)
			nn = 2; // deuce
		else if (N == 14)
			nn = 1; // ACE
		else
			nn = N;

		return (S - 1) * 13 + nn;
	}

	// Methods
	public int Compare(Card c1) {
		// Only the ranks are compared, so two cards of equal rank return 0 whatever their suits.
		if (this.N > c1.getN_tienlen())
			return 1;
		else if (this.N == c1.getN_tienlen())
			return 0;
		else
			return -1;
	}

	// Getters and Setters
	public int getS() {
		return S;
	}

	public void setS(int s) {
		this.S = s;
	}

	// tienlen
	public int getN_tienlen() {
		return N;
	}

	// tala
	public int getN_tala() {
		if (N == 14)
			return 1;
		else if (N == 15)
			return 2;
		else
			return N;
	}

	public void setN(int n) {
		this.N = n;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean status) {
		this.isSelected = status;
	}

	public void invertSelected() {
		// The flag is flipped before both player calls run, and cardView must be non-null.
		this.isSelected = !this.isSelected;
		cardView.getController().getGameObject().thisPlayer.populateBochonButton();
		cardView.getController().getGameObject().thisPlayer.automaticSelectCards();
	}

	public int getImageResourceId() {
		// Reflection looks up the R.drawable field named by getPngName; if the lookup fails, the
		// exception is printed and -1 is returned.
		int resourceId = -1;
		try {
			resourceId = R.drawable.class.getDeclaredField(getPngName())
					.getInt(null);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return resourceId;
	}

	public String getPngName() {
		int nn;
		// For example, Card(3, 14) gives nn = 1 and the name "a_1ro".
		if (N == 15)
			nn = 2; // deuce
		else if (N == 14)
			nn = 1; // ACE
		else
			nn = N;
		return "a_" + String.valueOf(nn) + getSuitInVietnamese();
	}

	public String getSuitInVietnamese() {
		// Any other suit gives "-1", and no Java field name can contain that, so
		// getImageResourceId returns -1.
		if (S == 1)
			return "bich";
		else if (S == 2)
			return "tep";
		else if (S == 3)
			return "ro";
		else if (S == 4)
			return "co";
		else
			return "-1";

	}

	/*************************************************************
	 * SANH CHO TALA
	 *************************************************************/
	/*
	 * Trong tala: A < 2 < 3 ... < K. check nhung con bai hop thanh sanh tala
	 * @param List<Card> lstCard
	 * 
	 * @return true neu la sanh
	 */
	public static boolean check_sanh_tala(List<Card> lstCard) {
		// bo cac con bai dang list vao 1 mang
		List<Card> cards = new ArrayList<Card>();
		// Copying first keeps the caller's list order unchanged by the sort.
		for (Card c : lstCard) {
			cards.add(c);
		}
		// sort
		Collections.sort(cards, new TalaComparator());
		if (cards.size() >= 3) {
			int currentSuit = cards.get(0).getS();
			int minNumber = cards.get(0).getN_tala();
			for (int i = 1; i < cards.size(); i++) {
				Card c = cards.get(i);
				if (c.getS() != currentSuit)
					return false;
				// Each card must be exactly one tala rank above the previous card, so duplicates
				// fail and there is no wrap: Q, K, A sorts as A(1), Q, K and fails.
				if (c.getN_tala() != minNumber + 1)
					return false;
				currentSuit = c.getS();
				minNumber = c.getN_tala();
			}
			return true;
		} else {
			return false;
		}
	}

	public static boolean check_tu_quy(List<Card> lstCards) {
		// Suits are not checked; only the count and equal ranks matter.
		if (lstCards.size() != 4)
			return false;
		return (lstCards.get(0).getN_tienlen() == lstCards.get(1)
				.getN_tienlen()
				&& lstCards.get(0).getN_tienlen() == lstCards.get(2)
						.getN_tienlen() && lstCards.get(0).getN_tienlen() == lstCards
				.get(3).getN_tienlen());
	}

	public static class TalaComparator implements Comparator<Card> {
		@Override
		public int compare(Card o1, Card o2) {
			// Ranks are compared in tala order with ace 1 and deuce 2; equal ranks put the lower
			// suit first.
			int S1 = o1.getS(), N1;
			N1 = o1.getN_tienlen() == 15 ? 2 : (o1.getN_tienlen() == 14 ? 1
					: o1.getN_tienlen());
			int S2 = o2.getS(), N2;
			N2 = o2.getN_tienlen() == 15 ? 2 : (o2.getN_tienlen() == 14 ? 1
					: o2.getN_tienlen());
			if (N1 < N2)
				return -1;
			else if (N1 == N2)
				if (S1 <= S2)
					return -1;
				else
					return 1;
			else
				return 1;
		}
	}

	public static class TienlenComparator implements Comparator<Card> {
		@Override
		public int compare(Card o1, Card o2) {
			// The internal rank puts 3 first and the deuce (15) last; equal ranks put the lower
			// suit first.
			if (o1.getN_tienlen() < o2.getN_tienlen())
				return -1;
			else if (o1.getN_tienlen() == o2.getN_tienlen())
				if (o1.getS() <= o2.getS())
					return -1;
				else
					return 1;
			else
				return 1;
		}
	}

}
