package com.selnovel.logic;

/** A card as two chars: suit s c d h, value 2..9 t j q k and 1 for the ace. */
public class PlayingCard {
	private char suit;
	private char value;

	public PlayingCard(char suit, char value) {
		this.suit = suit;
		this.value = value;
	}

	/** s c d h -> 1..4. */
	public int getSuit_Integer() {
		return "scdh".indexOf(suit) + 1;
	}

	/** '2'..'9' as is, t j q k -> 10..13, '1' (ace) -> 14. */
	public int getIntegerValue() {
		switch (value) {
		case 't':
			return 10;
		case 'j':
			return 11;
		case 'q':
			return 12;
		case 'k':
			return 13;
		case '1':
			return 14;
		default:
			return value - '0';
		}
	}

	@Override
	public String toString() {
		return "" + value + suit;
	}
}
