package com.welvivio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.Graph;
import com.selnovel.facts.baimayman.CompetitionFragment;
import com.selnovel.facts.baimayman.PlayingFragment;
import com.selnovel.facts.bongda.BongDa_fragment_2;
import com.selnovel.facts.personalInfo.PI_fragment_3;
import com.selnovel.facts.xoso.XoSoDatCuoc;
import com.selnovel.game.roulette.GameRoulette;
import com.selnovel.logic.LQ;
import com.selnovel.logic.User;
import com.welvivio.ui.dautruong.FFanpage;
import com.welvivio.ui.dautruong.FInfo;
import com.welvivio.ui.dautruong.SpecialFragmentActivity;
import com.welvivio.ui.dautruong.TableCreateNew;
import com.welvivio.ui.dautruong.TopDT;
import com.welvivio.ui.dautruong.VongQuay;
import com.welvivio.ui.langquat.SActivity;
import com.welvivio.ui.langquat.YanivPreferencesScreen;
import com.welvivio.ui.threeC.DialogReadingMail3C;
import com.welvivio.ui.threeC.FCashout_TheNap;
import com.welvivio.ui.threeC.Home3C;
import com.welvivio.ui.threeC.Mailbox3C;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Callable;

import liengonline.game.com.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.TestServer;

/** The homes' tiles, daily bonus, personal info and the special screens with their server replies. */
@RunWith(RobolectricTestRunner.class)
public class HomeAndSpecialTest {
	/**
	 * Shorthand for the class most tiles start.
	 */
	static final Class<?> SFA = SpecialFragmentActivity.class;
	/** The account's daily bonus is taken today: no bonus dialog. */
	static final String PAID = ",\"bonus\":\"" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "\"";

	@Before
	public void setUp() {
		// Only Graph is reset here; each test starts its own TestServer with its own state.
		Graph.clear();
	}

	@After
	public void tearDown() {
		TestServer.stop();
		// The User singleton and the LQ statics outlive a test, so they are reset here, and
		// disableGame gets a fresh empty list.
		User.getInstance().logout();
		LQ.gameApp = LQ.Game.dautruong;
		LQ.disableGame = new ArrayList<Integer>();
	}

	/** Stand-in with config and the quick-play account (50,000 gold + acc), log in on Home3C, open the home. */
	static <T> T home(LQ.Game g, String config, String acc, boolean facebook) throws Exception {
		// The game must be set before the server starts and loadConfig runs, so the config read
		// belongs to this game.
		LQ.gameApp = g;
		// The state holds the config, one lucky event and one quick-play account keyed by LQ.email
		// with 50,000 gold. acc is spliced inside the account object, so it must be empty or begin
		// with a comma, as PAID does.
		TestServer.start("{\"config\":{" + config + "},\"lucky\":{\"events\":[{\"Id\":1,\"R\":1,\"W\":500000,\"N\":\"an\","
				+ "\"S\":\"01/01/2025\",\"F\":\"31/12/2030\"}]},\"accounts\":[{\"name\":\"khach\",\"type\":\"3\",\"key\":\""
				+ LQ.email + "\",\"ag\":50000" + acc + "}]}");
		LQ.loadConfig();
		Home3C h = Robolectric.buildActivity(Home3C.class).setup().get();
		h.findViewById(facebook ? R.id.authButton : R.id.bt_choingay).performClick();
		// The first started intent is taken before branching; on the Facebook path it is the
		// invite dialog and is dropped, and the second call returns the home.
		Intent i = started(h);
		return open(facebook ? started(h) : i); // the latest first: InviteFBDialog, then the home
	}

	@SuppressWarnings("unchecked")
	static <T> T open(Intent i) throws Exception {
		// asSubclass rejects a non-activity class; the cast to T is unchecked, so a wrong T fails
		// only where the caller uses the result.
		return (T) Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i)
				.setup().get();
	}

	static Intent started(Activity a) throws Exception {
		final ShadowActivity s = shadowOf(a);
		// If nothing starts within 5000 ms, the next call returns null and the caller fails on it.
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return s.peekNextStartedActivity() != null;
			}
		}, 5000);
		return s.getNextStartedActivity();
	}

	/** Clicks v (a view or an id on a); checks the screen it starts (cls null: none) and its appcode. */
	static Intent click(Activity a, Object v, Class<?> cls, int code) throws Exception {
		(v instanceof View ? (View) v : a.findViewById((Integer) v)).performClick();
		// With no expected screen, the looper is idled so any start or toast happens before the
		// check.
		if (cls == null) {
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(shadowOf(a).getNextStartedActivity());
			return null;
		}
		Intent i = started(a);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		// A screen started without the CODE extra reads as 0, so 0 means no code is expected.
		assertEquals(code, i.getIntExtra(SpecialFragmentActivity.CODE, 0));
		return i;
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** Waits until v (null: the latest dialog shown) shows a text holding part. */
	static void await(final View v, final String part) throws Exception {
		assertTrue(part, TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				// With v null, the ids are tried in order in the latest showing dialog, and the
				// first view found is used.
				Dialog d = ShadowDialog.getLatestDialog();
				View t = v;
				for (int id : new int[] { R.id.sdialog_content, android.R.id.message, R.id.gold1 })
					if (t == null && d != null && d.isShowing())
						t = d.findViewById(id);
				return t != null && text(t).contains(part);
			}
		}, 5000));
	}

	static String str(int id) {
		// Resolves a string through the app context held in LQ.
		return LQ.app.getString(id);
	}

	@Test
	public void homeDTTilesOpenTheirScreensAndTheLuckyHourPays() throws Exception {
		// Hour of day, 0 to 23.
		int hour = Integer.parseInt(new SimpleDateFormat("H").format(new Date()));
		// this hour and the next, so a run that crosses the hour still finds a lucky hour
		SActivity h = home(LQ.Game.dautruong, "\"disableGame\":[9006],\"luckyGold\":[3000,3000],\"luckyHours\":[\""
				+ hour + "\",\"" + (hour + 1) % 24 + "\"]", PAID, false);
		await(null, "3000 Gold");
		// 50,000 starting gold plus the 3,000 lucky gold gives 53,000.
		assertEquals("53,000 Gold", text(h.findViewById(R.id.use_ag)));
		// A long press shows the info text, which starts with the app's package name.
		h.findViewById(R.id.showinfo).performLongClick();
		assertTrue(text(h.findViewById(R.id.info)).startsWith("liengonline.game.com"));
		// Each tile must start the named screen with its own code.
		click(h, R.id.img_bongda, SFA, 15);
		click(h, R.id.img_xoso, SFA, 13);
		click(h, R.id.img_nganhang, SFA, 11);
		click(h, R.id.img_vongquay, VongQuay.class, 0);
		click(h, R.id.home_top, SFA, 17);
		click(h, R.id.img_feedback, SFA, 18);
		click(h, R.id.avatar, SFA, 12);
		click(h, R.id.img_setting, YanivPreferencesScreen.class, 0);
		// The roulette tile starts nothing and only shows the toast checked next.
		click(h, R.id.img_roulette, null, 0);
		assertEquals("Coming soon...", ShadowToast.getTextOfLatestToast());
		click(h, R.id.img_tala, TableCreateNew.class, 0); // xoc dia: login to the game, then the table screen
	}

	@Test
	public void home3CTilesOpenTheirScreensAndDisabledGamesOpenNothing() throws Exception {
		// Two game ids are disabled in this config.
		SActivity h = home(LQ.Game.c3, "\"disableGame\":[8005,1004]", PAID, false);
		ViewGroup tiles = (ViewGroup) h.findViewById(R.id.iconContainer);
		// c3 shows 12 tiles; c3lao below shows 11.
		assertEquals(12, tiles.getChildCount());
		// The disabled game shows the disable_game toast, while the last tile shows the
		// unfinished-feature string.
		click(h, tiles.getChildAt(1), null, 0); // tien len
		assertEquals(str(R.string.disable_game), ShadowToast.getTextOfLatestToast());
		click(h, tiles.getChildAt(11), null, 0); // xo so
		assertEquals(str(R.string.chuc_nang_dang_hoan_thien), ShadowToast.getTextOfLatestToast());
		click(h, tiles.getChildAt(10), SFA, 15);
		click(h, tiles.getChildAt(3), GameRoulette.class, 0);
		click(h, R.id.layout_doithuong, SFA, 21);
		click(h, R.id.layout_minigame, SFA, 17);
		click(h, R.id.mail, Mailbox3C.class, 0);
		// Feedback opens the mail reader addressed through its "add" extra.
		assertEquals("support_desk", click(h, R.id.feedback, DialogReadingMail3C.class, 0).getStringExtra("add"));
		click(h, R.id.bt_nap, SFA, 16);
		h.findViewById(R.id.help).performLongClick();
		// A long press on help shows text that includes the version.
		assertTrue(text(h.findViewById(R.id.info)).contains(" version:"));
		click(h, tiles.getChildAt(0), TableCreateNew.class, 0);
	}

	@Test
	public void dailyBonusClaimPaysAndAShortConfigShowsNoDialog() throws Exception {
		// An empty acc gives the account no bonus date, so the daily bonus dialog is shown.
		SActivity h = home(LQ.Game.dautruong, "\"dailyBonus\":[1000,2000,3000,4000,5000]", "", false);
		await(null, "1,000");
		Dialog d = ShadowDialog.getLatestDialog();
		// The fifth slot shows the fifth value, formatted with a thousands separator.
		assertEquals("5,000", text(d.findViewById(R.id.gold5)));
		d.findViewById(R.id.day1).performClick();
		await(null, "1000 Gold");
		// Claiming day 1 adds 1,000 to the 50,000 starting gold.
		assertEquals("51,000 Gold", text(h.findViewById(R.id.use_ag)));
		// Called mid-test to reset the server, user and statics before the second login; @After
		// still runs at the end.
		tearDown();
		// With only three bonus values configured, the latest dialog has no day1 view and no bonus
		// is paid.
		h = home(LQ.Game.dautruong, "\"dailyBonus\":[1000,2000,3000]", "", false);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.day1));
		assertEquals("50,000 Gold", text(h.findViewById(R.id.use_ag)));
	}

	@Test
	public void personalInfoUpdatesThenRenamesThenChangesThePassword() throws Exception {
		// The Facebook path creates an account that can set a login name with a password.
		SActivity h = home(LQ.Game.c3, "", "", true); // Facebook account
		// The screen is built from the intent the click started, so it gets code 12.
		SpecialFragmentActivity s = open(click(h, R.id.layout_user, SFA, 12));
		FInfo info = s.getFragment(FInfo.class);
		info.edtName.setText("Nguyễn An");
		info.edtPhone.setText("0912345678");
		info.edtDate.setText("01/02/1990");
		info.getView().findViewById(R.id.sp_info_ok).performClick();
		await(null, "cập nhật thông tin thành công");
		// Saving masks the phone: "0912345678" shows as "09123xxxxx", and the field locks.
		assertEquals("09123xxxxx", text(info.edtPhone));
		assertFalse(info.edtPhone.isEnabled());
		PI_fragment_3 pi = s.getFragment(PI_fragment_3.class);
		pi.name.setText("an_moi");
		pi.pass.setText("abcdef");
		pi.repass.setText("abcdef");
		pi.getView().findViewById(R.id.sp_pi_ok).performClick();
		await(null, "an_moi");
		// The new login name is stored in the default preferences, and the name field is cleared.
		assertEquals("an_moi", PreferenceManager.getDefaultSharedPreferences(s).getString("username", ""));
		assertEquals("", text(pi.name));
		// A freshly opened screen is used for the password change. pass holds the current
		// password, and repass and repass2 hold the new one twice.
		pi = ((SpecialFragmentActivity) open(click(h, R.id.layout_user, SFA, 12))).getFragment(PI_fragment_3.class);
		pi.pass.setText("abcdef");
		pi.repass.setText("ghijkl");
		pi.repass2.setText("ghijkl");
		pi.getView().findViewById(R.id.sp_pi_ok).performClick();
		await(null, "Đổi mật khẩu thành công");
		// The new password replaces the stored one in the preferences.
		assertEquals("ghijkl", PreferenceManager.getDefaultSharedPreferences(s).getString("password", ""));
	}

	@Test
	public void cashoutRefusesTooLittleGoldThenGivesACard() throws Exception {
		SActivity h = home(LQ.Game.c3, "\"disableGame\":[10011]", PAID, false); // phone cards only
		SpecialFragmentActivity s = open(click(h, R.id.layout_doithuong, SFA, 21));
		FCashout_TheNap f = s.getFragment(FCashout_TheNap.class);
		Spinner value = (Spinner) f.getView().findViewById(R.id.sp_cashout_value);
		value.setSelection(5); // 500,000: costs 600,000 gold
		f.getView().findViewById(R.id.sp_cashout_ok).performClick();
		// The refusal names the gold needed.
		await(null, "cần 600,000 Gold");
		value.setSelection(0); // 10,000: costs 12,000 gold
		f.getView().findViewById(R.id.sp_cashout_ok).performClick();
		await(null, "thẻ VIETTEL mệnh giá 10,000. Mã thẻ: ");
		// 50,000 − 12,000 = 38,000 gold left after the card.
		assertEquals("38,000", text(f.money));
	}

	@Test
	public void lotteryBetRefusesTooLittleGoldThenBetsAndShowsTheHistory() throws Exception {
		SActivity h = home(LQ.Game.dautruong, "", PAID, false);
		SpecialFragmentActivity s = open(click(h, R.id.img_xoso, SFA, 13));
		XoSoDatCuoc x = s.getFragment(XoSoDatCuoc.class);
		x.xoso_soluachon.setText("7");
		// A 60,000 bet exceeds the 50,000 gold, so it is refused.
		x.xoso_cuoc.setText("60000");
		x.getView().findViewById(R.id.sp_xoso_dat).performClick();
		await(null, "không đủ Gold");
		x.xoso_cuoc.setText("2000");
		x.getView().findViewById(R.id.sp_xoso_dat).performClick();
		await(null, "x35, số lượng số đã chọn: 07, tổng tiền cược: 2,000 Gold");
		// After a bet, the list of chosen x35 numbers is emptied, and the history view shows the
		// bet.
		assertTrue(x.listSoX35.isEmpty());
		await(x.getView().findViewById(R.id.sp_xoso_lichsu), "x35  07 : 2,000");
		// 50,000 − 2,000 = 48,000 gold after the bet.
		assertEquals(48000, User.getInstance().get_ag());
	}

	@Test
	public void luckyCardsShowTheEventAndPlayAHand() throws Exception {
		SActivity h = home(LQ.Game.dautruong, "", PAID, false);
		SpecialFragmentActivity s = open(click(h, R.id.img_baimayman, SFA, 23));
		View p = s.getFragment(PlayingFragment.class).getView();
		// The prize shown is the W value of the single lucky event in the server state.
		await(p.findViewById(R.id.sp_lucky_t), "Giải thưởng: 500,000 Gold");
		await(p.findViewById(R.id.sp_lucky_f), "Lượt miễn phí còn: 3");
		p.findViewById(R.id.sp_lucky_play).performClick();
		// One hand spends a free turn, 3 to 2, and shows five cards.
		await(p.findViewById(R.id.sp_lucky_s), "Ván 1: thắng");
		assertTrue(text(p.findViewById(R.id.sp_lucky_s)).endsWith("còn 2"));
		assertTrue(text(p.findViewById(R.id.sp_lucky_f)).endsWith("Lượt miễn phí còn: 2"));
		assertEquals(5, ((ViewGroup) p.findViewById(R.id.sp_lucky_cards)).getChildCount());
	}

	@Test
	public void serverPushesReachTheHomeAndTheSpecialScreen() throws Exception {
		SActivity h = home(LQ.Game.dautruong, "", PAID, false);
		// The push sets the gold outright; 77000 is shown as "77,000".
		TestServer.push("khach", "{\"evt\":\"money\",\"ag\":77000}");
		await(h.findViewById(R.id.use_ag), "77,000");
		final ImageView avatar = (ImageView) h.findViewById(R.id.avatar);
		// The red ColorDrawable marks the old image, so any replacement after the push is
		// detected.
		avatar.setImageDrawable(new ColorDrawable(Color.RED));
		TestServer.push("khach", "{\"evt\":\"avatar\",\"url\":\"http://cdn.example/a.png\"}");
		assertTrue(TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return !(avatar.getDrawable() instanceof ColorDrawable); // updateAvatar: the URL's image (or none while loading)
			}
		}, 5000));
		SpecialFragmentActivity s = open(click(h, R.id.img_bongda, SFA, 15));
		BongDa_fragment_2 b = s.getFragment(BongDa_fragment_2.class);
		// Loading a blank page first makes the reload that the football push triggers show up as
		// the last loaded URL.
		b.myWebView.loadUrl("about:blank");
		TestServer.push("khach", "{\"evt\":\"football\"}");
		assertTrue(TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return LQ.getLinkBongDa().equals(shadowOf(b.myWebView).getLastLoadedUrl());
			}
		}, 5000));
		// Codes 200, 202 and 401 each show their message in a dialog; for 202, "500 AG" is shown
		// as "500 Gold".
		TestServer.push("khach", "{\"evt\":\"200\",\"msg\":\"Bảo trì lúc 22h\"}");
		await(null, "Bảo trì lúc 22h");
		TestServer.push("khach", "{\"evt\":\"202\",\"msg\":\"Bạn được tặng 500 AG\"}");
		await(null, "Bạn được tặng 500 Gold");
		TestServer.push("khach", "{\"evt\":\"401\",\"msg\":\"x\"}");
		await(null, "đã bị đăng xuất");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(Home3C.class.getName(), started(s).getComponent().getClassName());
	}

	@Test
	public void fun52ConfigSwitchesOffTheLuckyCardsTile() throws Exception {
		// The default server state is used; the fun52 game set before loadConfig turns off the
		// lucky-cards tile.
		TestServer.start();
		LQ.gameApp = LQ.Game.fun52;
		LQ.loadConfig();
		Home3C l = Robolectric.buildActivity(Home3C.class).setup().get();
		l.findViewById(R.id.bt_choingay).performClick();
		SActivity h = open(started(l));
		click(h, R.id.img_baimayman, null, 0);
		assertEquals("Coming soon...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void c3laoHasNoFootballTileAndFourLeaderboardTabs() throws Exception {
		SActivity h = home(LQ.Game.c3lao, "", PAID, false);
		// One tile fewer than c3's 12.
		assertEquals(11, ((ViewGroup) h.findViewById(R.id.iconContainer)).getChildCount());
		SpecialFragmentActivity s = open(click(h, R.id.layout_minigame, SFA, 17));
		ViewGroup tabs = (ViewGroup) s.findViewById(R.id.layout_button);
		int[] names = { R.string.c3_game_tienlen, R.string.c3_game_xito, R.string.c3_game_binh, R.string.c3_game_lieng };
		// Each tab's label matches its game name, in order.
		assertEquals(names.length, tabs.getChildCount());
		for (int i = 0; i < names.length; i++)
			assertEquals(str(names[i]), text(tabs.getChildAt(i)));
		// The leaderboard web view is expected to load the page for gid 8005.
		assertEquals("http://services.beta.example/CTThang.aspx?gid=8005",
				shadowOf(s.getFragment(TopDT.class).myWebView).getLastLoadedUrl());
	}

	@Test
	public void langquatLuckyEventsFillTheRaceAndBackWalksTheWebPages() throws Exception {
		TestServer.start();
		LQ.gameApp = LQ.Game.langquat;
		// Built directly with code 23, without logging in through a home.
		final SpecialFragmentActivity s = Robolectric.buildActivity(SpecialFragmentActivity.class,
				new Intent().putExtra(SpecialFragmentActivity.CODE, 23)).setup().get();
		final CompetitionFragment race = s.getFragment(CompetitionFragment.class);
		// The event list and the tab's views can arrive in either order, so the test polls until
		// the prize text ends with the coin name and exactly one event is counted.
		assertTrue(TestServer.await(new Callable<Boolean>() {
			public Boolean call() { // however the list and the tab's views arrive
				return race.tourwinnings != null && text(race.tourwinnings).endsWith(LQ.getCoin()) && race.count == 1;
			}
		}, 5000));
		// The race and playing fragments must share the same tour id.
		assertEquals(race.tourID, s.getFragment(PlayingFragment.class).tourID);
		assertEquals(View.VISIBLE, race.tour[0].getVisibility());

		LQ.gameApp = LQ.Game.dautruong;
		LQ.fanPage = "http://news.beta.example/fan";
		SpecialFragmentActivity help = Robolectric.buildActivity(SpecialFragmentActivity.class,
				new Intent().putExtra(SpecialFragmentActivity.CODE, 19)).setup().get();
		FFanpage fan = help.getFragment(FFanpage.class);
		// Two history entries let back go one page back inside the web view.
		shadowOf(fan.myWebView).pushEntryToHistory(LQ.fanPage); // two pages visited
		shadowOf(fan.myWebView).pushEntryToHistory("http://news.beta.example/next");
		// true means the back key was consumed by the web view and the screen stays open.
		assertTrue(help.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(fan.myWebView).getGoBackInvocations());
	}
}
