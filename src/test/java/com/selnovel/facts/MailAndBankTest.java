/*
 * Robolectric tests drive the mail and bank screens against TestServer, which login() seeds with
 * the accounts "an" (50000 Gold, this device's quick-play account) and "binh", before opening
 * Home3C and tapping quick play. The returned home is then tapped further, and next() waits for
 * each started screen and builds it from its intent. TestServer.server() and binh() only work
 * after login() has started the server. The polling helpers shows, told and balance run
 * TestServer.await for up to 5000 ms and then assert. reset() stops the server and puts the static
 * LQ.gameApp back after each test.
 */
package com.selnovel.facts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.selnovel.facts.bank.BankingTransferFragment;
import com.selnovel.facts.bank.FNhanAG;
import com.selnovel.facts.mail.FSoanThu;
import com.selnovel.logic.LQ;
import com.selnovel.logic.User;
import com.welvivio.ui.dautruong.SpecialFragmentActivity;
import com.welvivio.ui.threeC.Home3C;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import liengonline.game.com.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;
import standin.TestServer;

/** Mail and bank: "an" plays on this device with 50000 Gold, "binh" is a second player. */
@RunWith(RobolectricTestRunner.class)
public class MailAndBankTest {

	/**
	 * Tests change the static LQ.gameApp, so it is restored here, otherwise it would leak into the
	 * next test.
	 */
	@After
	public void reset() {
		TestServer.stop();
		LQ.gameApp = LQ.Game.dautruong;
	}

	/**
	 * Seven bank mails at five rows a page give two pages: rows 1 to 5, then 6 and 7.
	 */
	@Test
	public void bankTabPagesStopAtFirstAndLastPage() throws Exception {
		View f = page(open(login(LQ.Game.dautruong, mails(12, 7, 1000)), R.id.img_nganhang));
		View prev = f.findViewById(R.id.btn_pre_page), next = f.findViewById(R.id.btn_next_page);
		View label = f.findViewById(R.id.tv_page_info);
		shows(label, "Trang 1/2");
		assertEquals(5, rows(f));
		// back on page 1 stays there, so next shows page 2
		prev.performClick();
		next.performClick();
		shows(label, "Trang 2/2");
		assertEquals(2, rows(f));
		// next on the last page stays there, so back shows page 1
		next.performClick();
		prev.performClick();
		shows(label, "Trang 1/2");
	}

	/**
	 * The list holds three mails: two with 0 Gold and a third, "thư 1", with 4000, since mails
	 * restarts its count on each call.
	 */
	@Test
	public void claimTakesOnlySelectedMailsWithGold() throws Exception {
		View f = page(open(login(LQ.Game.dautruong, mails(12, 2, 0) + "," + mails(12, 1, 4000)), R.id.img_nganhang));
		shows(f.findViewById(R.id.tv_page_info), "Trang 1/1");
		View claim = f.findViewById(R.id.btnGetAG);
		// Selecting a 0-Gold row shows delete but not claim, so claim needs at least one selected
		// mail that carries gold.
		row(f, 1).findViewById(R.id.checkbox).performClick();
		assertEquals(View.VISIBLE, f.findViewById(R.id.btnDeleteMail).getVisibility());
		assertFalse(claim.getVisibility() == View.VISIBLE);
		final ListView list = (ListView) f.findViewById(R.id.mailList);
		// Idling lets the list lay out its children, so getChildAt(0) returns a real row.
		shadowOf(Looper.getMainLooper()).idle();
		list.getChildAt(0).findViewById(R.id.checkbox).performClick();
		f.findViewById(R.id.btnCancelSelected).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < list.getChildCount(); i++) // the rows shown, not new ones
			assertFalse(((CheckBox) list.getChildAt(i).findViewById(R.id.checkbox)).isChecked());
		// Selects row 0 through a view first built for row 1, so the selection follows the row
		// that the reused view now shows.
		recycled(f, 1, 0).findViewById(R.id.checkbox).performClick();
		row(f, 1).findViewById(R.id.checkbox).performClick();
		claim.performClick();
		told("Bạn vừa nhận được 4000 Gold");
		// 50000 + 4000 = 54000; the 0-Gold selection adds nothing.
		balance(54000);
		assertFalse(claim.getVisibility() == View.VISIBLE || f.findViewById(R.id.btnDeleteMail).getVisibility() == View.VISIBLE);
		// On the server, the 0-Gold mail at index 1 stays unread and the gold of the mail at index
		// 2 is spent.
		GameServer.Acc an = TestServer.server().acc("an");
		assertFalse(an.mails.get(1).read);
		assertEquals(0, an.mails.get(2).ag);
	}

	/**
	 * Six system mails of 1000 to 6000 Gold fill two pages: five rows, then one.
	 */
	@Test
	public void systemTabDeletesWholeLastPageAndOpensMail() throws Exception {
		SpecialFragmentActivity s = open(login(LQ.Game.dautruong, mails(10, 6, 1000)), R.id.ho_mail);
		View f = page(s), label = f.findViewById(R.id.tv_page_info);
		shows(label, "Trang 1/2");
		f.findViewById(R.id.btn_next_page).performClick();
		shows(label, "Trang 2/2");
		// The single row of page 2 is deleted, so the list falls back to one page of 5 and the
		// server keeps 5 mails.
		row(f, 0).findViewById(R.id.checkbox).performClick();
		f.findViewById(R.id.btnDeleteMail).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shows(label, "Trang 1/1");
		assertEquals(5, rows(f));
		assertEquals(5, TestServer.server().acc("an").mails.size());
		// the newest mail opens in DialogReadingMail, whose claim the mailbox answers; read twice, counted once
		int unread = User.getInstance().get_Cmsg();
		// Opens the newest mail through a reused view; the second click on the same row must not
		// lower the unread count again.
		recycled(f, 1, 0).performClick();
		Activity read = next(s);
		row(f, 0).performClick();
		assertEquals(unread - 1, User.getInstance().get_Cmsg());
		assertEquals("thư 6", text(read, R.id.mail_content));
		read.findViewById(R.id.mail_claim).performClick();
		// The newest mail, "thư 6", carries 6 × 1000 = 6000 Gold, so 50000 + 6000 = 56000.
		told("Bạn vừa nhận được 6000 Gold");
		balance(56000);
	}

	@Test
	public void mailbox3CListsClaimsAndWrites() throws Exception {
		// The c3 variant with one type-11 mail worth 3000 Gold; its mailbox is a separate screen,
		// reached from the home's mail button.
		Activity home = login(LQ.Game.c3, mails(11, 1, 3000));
		TestServer.Client binh = binh();
		home.findViewById(R.id.mail).performClick();
		Activity box = next(home);
		final ListView list = (ListView) box.findViewById(R.id.listMail);
		// The list fills from a server reply, so the test waits for its single row before building
		// it.
		assertTrue(TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 1;
			}
		}, 5000));
		View r = list.getAdapter().getView(0, null, list);
		int unread = User.getInstance().get_Cmsg();
		r.performClick(); // the row and its claim button open the same mail: counted once
		// Consumes the screen that the row opened, so the next call to next returns the one opened
		// by the claim button.
		next(box);
		r.findViewById(R.id.bt_nhan).performClick();
		assertEquals(unread - 1, User.getInstance().get_Cmsg());
		Activity read = next(box);
		assertEquals("binh", text(read, R.id.mail_to));
		read.findViewById(R.id.mail_claim).performClick();
		// This screen formats the amount with a thousands separator; 50000 + 3000 = 53000.
		told("3,000 Gold");
		balance(53000);
		box.findViewById(R.id.bt_soanthu).performClick();
		final Activity write = next(box);
		((TextView) write.findViewById(R.id.mail_to)).setText("nobody");
		((TextView) write.findViewById(R.id.mail_content)).setText("Cảm ơn");
		write.findViewById(R.id.mail_send).performClick();
		// An unknown receiver is refused with a dialog and the compose screen stays open.
		told("Người nhận không tồn tại.");
		assertFalse(write.isFinishing()); // refused: the text stays to send again
		((TextView) write.findViewById(R.id.mail_to)).setText("binh");
		write.findViewById(R.id.mail_send).performClick();
		// binh's connection gets a notify carrying "mt":0 for the player mail.
		assertTrue(binh.read("notify").contains("\"mt\":0"));
		// The compose screen closes only after the server accepts the mail, so the test polls for
		// it.
		assertTrue(TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return write.isFinishing();
			}
		}, 5000));
		assertEquals("Cảm ơn", TestServer.server().acc("binh").mails.get(0).msg);
	}

	/**
	 * A mail from binh raises the counter to 1 with no prompt. A pushed notify with mt 1 and Cmsg
	 * 2 sets the counter to 2 and raises the admin-mail prompt.
	 */
	@Test
	public void playerMailRaisesTheCount_aSystemMailNoticeOpensMailboxToWriteBack() throws Exception {
		Activity home = login(LQ.Game.dautruong, "");
		TestServer.Client binh = binh();
		binh.send("{\"evt\":\"sendMail\",\"N\":\"an\",\"M\":\"Chào an\"}");
		shows(home.findViewById(R.id.count_new_mail), "1");
		Dialog none = ShadowDialog.getLatestDialog(); // no notice for a player's mail
		assertTrue(none == null || none.findViewById(R.id.sdialog_content) == null);
		TestServer.push("an", "{\"evt\":\"notify\",\"mt\":1,\"Cmsg\":2}");
		shows(home.findViewById(R.id.count_new_mail), "2");
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals("Bạn nhận được thư từ ban quản trị. Bạn có muốn xem thư không?", text(notice.findViewById(R.id.sdialog_content)));
		// The negative button of this prompt is the one that opens the mailbox on its compose
		// fragment.
		notice.findViewById(R.id.sdialog_negative).performClick();
		SpecialFragmentActivity s = (SpecialFragmentActivity) next(home);
		View w = s.getFragment(FSoanThu.class).getView();
		((TextView) w.findViewById(R.id.mail_to)).setText("binh");
		((TextView) w.findViewById(R.id.mail_content)).setText("Chào binh");
		w.findViewById(R.id.mail_send).performClick();
		assertNotNull(binh.read("notify"));
		// After a send the content field is cleared and the receiver is named in a toast.
		shows(w.findViewById(R.id.mail_content), "");
		assertEquals("Đã gửi thư cho binh.", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * 60000 is more than the balance of 50000, so that transfer is refused and the balance stays.
	 */
	@Test
	public void transferMovesGoldButNotMoreThanTheBalance() throws Exception {
		SpecialFragmentActivity s = open(login(LQ.Game.dautruong, ""), R.id.img_nganhang);
		TestServer.Client binh = binh();
		View t = s.getFragment(BankingTransferFragment.class).getView();
		((TextView) t.findViewById(R.id.bank_receiver)).setText("binh");
		TextView amount = (TextView) t.findViewById(R.id.bank_amount);
		amount.setText("60000");
		t.findViewById(R.id.bank_send).performClick();
		told("Bạn không đủ Gold để chuyển.");
		assertEquals(50000, User.getInstance().get_ag());
		amount.setText("3000");
		t.findViewById(R.id.bank_send).performClick();
		told("Bạn đã chuyển 3000 Gold cho binh.");
		// 50000 − 3000 = 47000; binh is notified with mt 2.
		balance(47000);
		assertTrue(binh.read("notify").contains("\"mt\":2"));
		binh.send("{\"evt\":\"15\",\"T\":12,\"P\":1}");
		// binh's own request answers with a record carrying the 3000 Gold that was sent.
		assertTrue(binh.read("15").contains("\"AG\":3000"));
	}

	// ---- helpers ----

	/** n mails of type t from binh, "thư i" carrying gold * i, oldest first. */
	static String mails(int t, int n, int gold) {
		// Items are joined with commas and nothing trails, so two lists can be joined with ","
		// inside login's array; n ≤ 0 gives "". Example: mails(12, 2, 1000) gives two type-12
		// items, "thư 1" with AG 1000 and "thư 2" with AG 2000.
		String s = "";
		for (int i = 1; i <= n; i++)
			s += (i > 1 ? "," : "") + "{\"T\":" + t + ",\"From\":\"binh\",\"Msg\":\"thư " + i + "\",\"AG\":" + gold * i + "}";
		return s;
	}

	/** Seeds "an" (this device's quick-play account) and "binh", taps "Chơi ngay"; returns the home. */
	static Activity login(LQ.Game g, String mails) throws Exception {
		// "an" is keyed by LQ.email and has today's date as "bonus"; LQ.gameApp is set after the
		// server starts but before Home3C is built, so the home follows the variant.
		TestServer.start("{\"accounts\":[{\"name\":\"an\",\"type\":\"3\",\"key\":\"" + LQ.email
				+ "\",\"ag\":50000,\"bonus\":\"" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "\",\"mails\":[" + mails + "]},{\"name\":\"binh\",\"pass\":\"123456\",\"ag\":20000}]}");
		LQ.gameApp = g;
		Activity h = Robolectric.buildActivity(Home3C.class).setup().get();
		h.findViewById(R.id.bt_choingay).performClick();
		return next(h);
	}

	static TestServer.Client binh() throws Exception {
		// binh logs in on a second connection; read("login") waits for the reply, so later sends
		// act as binh.
		TestServer.Client c = TestServer.client();
		c.send("{\"evt\":\"login\",\"L\":\"binh\",\"P\":\"123456\"}");
		assertNotNull(c.read("login"));
		return c;
	}

	/** Opens the screen a started last. */
	static Activity next(final Activity a) throws Exception {
		// A one-slot array lets the polled callable keep the intent; getNextStartedActivity
		// consumes it, so each call moves on to the next started screen.
		final Intent[] i = new Intent[1];
		assertTrue(TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return (i[0] = shadowOf(a).getNextStartedActivity()) != null;
			}
		}, 5000));
		Class<? extends Activity> c = Class.forName(i[0].getComponent().getClassName()).asSubclass(Activity.class);
		// Built with the same intent, so the new screen gets the extras its caller set.
		return Robolectric.buildActivity(c, i[0]).setup().get();
	}

	static SpecialFragmentActivity open(Activity home, int tile) throws Exception {
		home.findViewById(tile).performClick();
		return (SpecialFragmentActivity) next(home);
	}

	static View page(SpecialFragmentActivity s) {
		// The FNhanAG fragment's view holds the mail list and the page controls.
		return ((Fragment) s.getFragment(FNhanAG.class)).getView();
	}

	static int rows(View page) {
		// Counts the adapter's rows for the current page, not only the rows that are laid out.
		return ((ListView) page.findViewById(R.id.mailList)).getAdapter().getCount();
	}

	static View row(View page, int i) {
		ListView l = (ListView) page.findViewById(R.id.mailList);
		// A null convertView makes the adapter build a fresh view rather than return the one on
		// screen.
		return l.getAdapter().getView(i, null, l);
	}

	/** The view built for row from, reused by the list to show row i. */
	static View recycled(View page, int from, int i) {
		ListView l = (ListView) page.findViewById(R.id.mailList);
		// Passing row from's view as convertView imitates the recycling that a scrolling ListView
		// does.
		return l.getAdapter().getView(i, row(page, from), l);
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	/** Runs the looper until v shows text. */
	static void shows(final View v, final String s) throws Exception {
		// The await result is ignored; the assertEquals afterwards fails with the expected and the
		// actual text after 5000 ms.
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return text(v).equals(s);
			}
		}, 5000);
		assertEquals(s, text(v));
	}

	/** Runs the looper until the latest info dialog holds s. */
	static void told(final String s) throws Exception {
		assertTrue(s, TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				// Matches on a substring; String.valueOf turns a missing message into "null"
				// rather than throwing.
				return d != null && String.valueOf(shadowOf(d).getMessage()).contains(s);
			}
		}, 5000));
	}

	static void balance(final int ag) throws Exception {
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return User.getInstance().get_ag() == ag;
			}
		}, 5000);
		// As in shows, a timeout ends in an assertion that names both balances.
		assertEquals(ag, User.getInstance().get_ag());
	}
}
