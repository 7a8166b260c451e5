/*
 * JUnit checks of the card rules in Card, of IAPI's tab count and of LQ's per-variant choices, run
 * with Robolectric so that image resources resolve. Only LQ.gameApp is reset after each test; the
 * language and LQ.devID set in a test stay as they were left.
 */
package com.selnovel.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of Card, IAPI and LQ's per-variant choices. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@After
	public void reset() {
		LQ.gameApp = LQ.Game.dautruong;
	}

	@Test
	public void everyCodeRoundTripsThroughEachEncoding() {
		// Each code from 1 to 52 must decode and encode back to itself in all of the generic,
		// tienlen and poker encodings, and survive a round trip through toPlayingCard with the
		// same S and N.
		for (int code = 1; code <= 52; code++) {
			Card c = Card.decode(code);
			assertEquals(code, c.encode());
			assertEquals(code, Card.decode_tienlen(code).encode_tienlen());
			assertEquals(code, Card.decode_poker(code).encode_poker());
			Card back = new Card(c.toPlayingCard());
			assertEquals(c.S, back.S);
			assertEquals(c.N, back.N);
			assertTrue(c.getPngName(), c.getImageResourceId() > 0);
		}
		// ace and deuce are the high ranks; lucky cards start at the deuce
		assertEquals(14, Card.decode(1).N);
		// In the generic decoding code 1 is the ace at 14 and code 2 is the deuce at 15; lucky
		// cards map 1 to 15 and 13 to 14.
		assertEquals(15, Card.decode(2).N);
		assertEquals(15, Card.decode_luckycards(1).N);
		assertEquals(14, Card.decode_luckycards(13).N);
		assertEquals("a_1co", new Card(4, 14).getPngName());
	}

	@Test
	public void talaRunsNeedOneSuitAndNoGap() {
		// Ace, deuce and three of one suit form a run in tala, and the order of the list does not
		// matter, as the next case shows.
		assertTrue(Card.check_sanh_tala(Arrays.asList(new Card(1, 14), new Card(1, 15), new Card(1, 3))));
		assertTrue(Card.check_sanh_tala(Arrays.asList(new Card(2, 13), new Card(2, 11), new Card(2, 12))));
		// Mixed suits fail, a gap (5, 7, 8) fails and two cards are too few.
		assertFalse(Card.check_sanh_tala(Arrays.asList(new Card(1, 5), new Card(2, 6), new Card(1, 7))));
		assertFalse(Card.check_sanh_tala(Arrays.asList(new Card(1, 5), new Card(1, 7), new Card(1, 8))));
		assertFalse(Card.check_sanh_tala(Arrays.asList(new Card(1, 5), new Card(1, 6))));
		// king-ace does not wrap round in tala
		assertFalse(Card.check_sanh_tala(Arrays.asList(new Card(3, 12), new Card(3, 13), new Card(3, 14))));
	}

	@Test
	public void fourOfAKindAndOrdering() {
		// Only four cards with one N make four of a kind; three, or a differing fourth card, fail.
		assertTrue(Card.check_tu_quy(Arrays.asList(new Card(1, 9), new Card(2, 9), new Card(3, 9), new Card(4, 9))));
		assertFalse(Card.check_tu_quy(Arrays.asList(new Card(1, 9), new Card(2, 9), new Card(3, 9))));
		assertFalse(Card.check_tu_quy(Arrays.asList(new Card(1, 9), new Card(2, 9), new Card(3, 9), new Card(4, 8))));
		List<Card> cards = new ArrayList<Card>(Arrays.asList(new Card(2, 15), new Card(1, 14), new Card(1, 3)));
		Collections.sort(cards, new Card.TienlenComparator());
		// TienlenComparator puts the three (3) lowest and the deuce (15) highest; TalaComparator
		// puts the ace (14) first.
		assertEquals(3, cards.get(0).N);
		assertEquals(15, cards.get(2).N);
		Collections.sort(cards, new Card.TalaComparator());
		assertEquals(14, cards.get(0).N);
		// Compare gives 1 when the deuce of a suit is set against that suit's ace.
		assertEquals(1, new Card(1, 15).Compare(new Card(1, 14)));
	}

	@Test
	public void paymentTabsFollowTheConfig() throws Exception {
		// Judged by these counts the flags add 1, 1 and 2 tabs in argument order; for example,
		// false, true, true gives 1 + 2 = 3.
		assertEquals(4, new IAPI(true, true, true).countTabs());
		assertEquals(3, new IAPI(true, false, true).countTabs());
		assertEquals(3, new IAPI(false, true, true).countTabs());
		assertEquals(1, new IAPI(true, false, false).countTabs());
		assertEquals(2, new IAPI(false, false, true).countTabs());
		assertEquals(0, new IAPI(false, false, false).countTabs());
		assertEquals(3, new IAPI(new JSONObject("{\"iap\":false,\"sms\":true,\"card\":true}")).countTabs());
		// a config without all three keys keeps what was read before the missing one
		assertEquals(1, new IAPI(new JSONObject("{\"iap\":true}")).countTabs());
	}

	@Test
	public void variantsChooseTheirLanguageCoinAndStyle() {
		// c3kh picks CAMBODIAN, c3lao picks LAO with currency "LAK" and no circle pictures, and
		// langquat picks VIETNAMESE with coin "AG".
		LQ.gameApp = LQ.Game.c3kh;
		LQ.initLanguage();
		assertEquals(LQ.Languages.CAMBODIAN, LQ.languages);
		LQ.gameApp = LQ.Game.c3lao;
		LQ.initLanguage();
		assertEquals(LQ.Languages.LAO, LQ.languages);
		assertEquals("LAK", LQ.getCurrency());
		assertFalse(LQ.isCirclePictureStyle());
		LQ.gameApp = LQ.Game.langquat;
		LQ.initLanguage();
		assertEquals(LQ.Languages.VIETNAMESE, LQ.languages);
		assertEquals("AG", LQ.getCoin());
		LQ.gameApp = LQ.Game.dautruong;
		assertEquals("Gold", LQ.getCoin());
		assertEquals("VNĐ", LQ.getCurrency());
		assertTrue(LQ.isCirclePictureStyle());
		LQ.devID = "dev42";
		LQ.userLoginInfoByDev = "http://x/u?d=%did%";
		assertEquals("http://x/u?d=dev42", LQ.getUserLoginInfoByDev());
	}
}
