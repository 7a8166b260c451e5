/*
 * Robolectric tests that log the app in through Home3C's quick-play button against the in-JVM
 * TestServer, then drive ChatRomDT, the tabs of SpecialFragmentActivity and the chat head started
 * by HomeOptionDT, while plain-socket players "an" and "binh" send and read chat lines. A fresh
 * server runs for each test, and stop() undoes the shared singleton state afterwards. Each test
 * must call login() first because it sets me and an. The helpers wait in two ways: got() blocks on
 * socket reads, each ending after the client's 5 s timeout, and row() idles the main looper until
 * the adapter shows the text.
 */
package com.welvivio.ui.dautruong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selnovel.logic.LQ;
import com.selnovel.logic.User;
import com.welvivio.headchat.ChatHeadService;
import com.welvivio.headchat.Utility;
import com.welvivio.ui.threeC.Home3C;

import java.util.List;
import java.util.concurrent.Callable;

import liengonline.game.com.R;
import standin.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The app (quick play on Home3C) chats with "an" (and "binh") on plain sockets. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	/**
	 * Both stay null until login() or player() opens them, so stop() closes only the ones a test
	 * opened.
	 */
	TestServer.Client an, binh;
	String me;

	@Before
	public void start() throws Exception {
		TestServer.start();
	}

	@After
	public void stop() throws Exception {
		if (an != null)
			an.close();
		if (binh != null)
			binh.close();
		// Logging out and restoring LQ.gameApp to dautruong keeps the next test independent of the
		// game login() picked.
		User.getInstance().logout();
		TestServer.stop();
		LQ.gameApp = LQ.Game.dautruong;
	}

	/**
	 * LQ.gameApp is set before Home3C is built so the screen starts for that game; the login must
	 * finish within 5 s, and only then is "an" connected.
	 */
	void login(LQ.Game g) throws Exception {
		LQ.gameApp = g;
		Robolectric.buildActivity(Home3C.class).setup().get().findViewById(R.id.bt_choingay).performClick();
		assertTrue(TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return User.getInstance().isLoggedIn();
			}
		}, 5000));
		me = User.getInstance().getUserName();
		an = player("an");
	}

	static TestServer.Client player(String name) throws Exception {
		TestServer.Client c = TestServer.client();
		c.send("{\"evt\":\"login\",\"L\":\"" + name + "\",\"P\":\"123456\",\"G\":8004}");
		// The login reply must come within the client's 5 s read timeout, otherwise read gives
		// null and the assertion fails.
		assertNotNull(c.read("login"));
		return c;
	}

	/**
	 * The text goes into the JSON unescaped, so callers must not pass quotes or backslashes.
	 */
	static String chat(int type, String text) {
		return "{\"evt\":\"chat\",\"T\":" + type + ",\"M\":\"" + text + "\"}";
	}

	/** c receives (skipping other chat lines) a chat line holding all parts. */
	static void got(TestServer.Client c, String... parts) {
		// read returns null on 5 s of silence or a closed socket, which ends the loop; for example
		// got(an, "\"T\":2", "hi") skips a T 1 line that also holds "hi".
		for (String l; (l = c.read("chat")) != null;) {
			boolean all = true;
			for (String p : parts)
				all &= l.contains(p);
			if (all)
				return;
		}
		throw new AssertionError("no chat with " + parts[parts.length - 1]);
	}

	/** The row of list l whose text holds text, once it shows. */
	static View row(final ListView l, final String text) throws Exception {
		// A one-element array lets the anonymous Callable hand its result back, since captured
		// locals must be final.
		final View[] found = new View[1];
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				ListAdapter a = l.getAdapter();
				for (int i = 0; a != null && i < a.getCount(); i++) {
					View v = a.getView(i, null, l);
					// A row is either a TextView itself or a layout holding R.id.msg.
					TextView t = v instanceof TextView ? (TextView) v : (TextView) v.findViewById(R.id.msg);
					// All rows are scanned, so when several match, the last one is returned.
					if (t.getText().toString().contains(text))
						found[0] = v;
				}
				return found[0] != null;
			}
		}, 5000);
		// The result of await is not checked; this assertion fails with the searched text as its
		// message when no row appeared.
		assertNotNull(text, found[0]);
		return found[0];
	}

	static void enter(View v) {
		// Only the key-up event is sent, so this tests that the screen sends on ACTION_UP.
		v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	@Test
	public void chatRoomSendsShowsAndAnswersPrivately() throws Exception {
		login(LQ.Game.dautruong);
		ChatRomDT c = Robolectric.buildActivity(ChatRomDT.class).setup().get();
		c.edtChat.setText("chao ca nha");
		c.btnSendChat.performClick();
		got(an, "\"T\":2", "\"N\":\"" + me + "\"", "chao ca nha");
		row(c.list_chat, "chao ca nha");
		// World tab, Enter; the world message of "an" shows, the game one does not
		c.tabs[1].performClick();
		assertEquals("Thế giới", c.tvchattype.getText().toString());
		c.edtChat.setText("the gioi oi");
		enter(c.edtChat);
		got(an, "\"T\":1", "the gioi oi");
		an.send(chat(1, "chao ban"));
		row(c.list_chat, "chao ban");
		// Two rows: the player's own world line and the one from "an"; the earlier game line is
		// filtered out of this tab.
		assertEquals(2, c.list_chat.getAdapter().getCount());
		// a private line of "an" shows on All; a tap answers "an" privately, only "an" gets it
		an.send(chat(4, "@" + me + " bi mat"));
		c.tabs[3].performClick();
		row(c.list_chat, "bi mat").performClick();
		assertEquals("@an ", c.edtChat.getText().toString());
		assertEquals("Chat riêng", c.tvchattype.getText().toString());
		// binh joins before the reply, and its next chat line must be the public one; had the
		// private reply reached binh, read would have returned that first.
		binh = player("binh");
		c.edtChat.append("tra loi");
		c.btnSendChat.performClick();
		got(an, "\"T\":4", "\"N\":\"" + me + "\"", "tra loi");
		// The "@an " prefix survives a send, so further lines still go to "an".
		assertEquals("@an ", c.edtChat.getText().toString());
		an.send(chat(1, "cong khai"));
		assertTrue(binh.read("chat").contains("cong khai"));
	}

	@Test
	public void chatRoomRefusesLongTextNamelessPrivateAndBlank() throws Exception {
		login(LQ.Game.dautruong);
		ChatRomDT c = Robolectric.buildActivity(ChatRomDT.class).setup().get();
		// A 181-character text must be refused with the max-length toast and left in the field.
		String longText = new String(new char[181]).replace('\0', 'a');
		c.edtChat.setText(longText);
		c.btnSendChat.performClick();
		assertEquals(c.getString(R.string.c3_mail_maxlength), ShadowToast.getTextOfLatestToast());
		assertEquals(longText, c.edtChat.getText().toString());
		c.tabs[2].performClick();
		// The first round taps the button and the second presses Enter; both must reject "@ hi",
		// which has no name after the @.
		for (int i = 0; i < 2; i++) {
			ShadowToast.reset();
			c.edtChat.setText("@ hi");
			if (i == 0)
				c.btnSendChat.performClick();
			else
				enter(c.edtChat);
			assertEquals(c.getString(R.string.c3_mail_pm_syntax), ShadowToast.getTextOfLatestToast());
		}
		// Blank texts sent by button and by Enter must go nowhere: the next line "an" reads is
		// "ok", and the list holds one row.
		c.tabs[0].performClick();
		c.edtChat.setText("   ");
		c.btnSendChat.performClick();
		c.edtChat.setText("  ");
		enter(c.edtChat);
		c.edtChat.setText("ok");
		c.btnSendChat.performClick();
		assertTrue(an.read("chat").contains("\"M\":\"ok\""));
		row(c.list_chat, "ok");
		assertEquals(1, c.list_chat.getAdapter().getCount());
	}

	@Test
	public void specialChatRoomTabsSendShowAndAnswer() throws Exception {
		login(LQ.Game.c3);
		SpecialFragmentActivity s = Robolectric.buildActivity(SpecialFragmentActivity.class,
				new Intent().putExtra(SpecialFragmentActivity.CODE, SpecialFragmentActivity.CHATROOM)).setup().get();
		FChatRom game = (FChatRom) s.frags[0];
		game.edt.setText("van moi");
		game.getView().findViewById(R.id.sp_chat_send).performClick();
		got(an, "\"T\":2", "van moi");
		// "an" writes on World then Game: the Game tab lists only its own two lines
		an.send(chat(1, "xin chao"));
		an.send(chat(2, "tiep"));
		ListView list = (ListView) game.getView().findViewById(R.id.sp_chat_list);
		row(list, "tiep");
		// Two rows: the own "van moi" and "tiep" from "an"; the world line "xin chao" is not
		// listed on the game tab.
		assertEquals(2, list.getAdapter().getCount());
		// the World tab shows the world line; a tap answers "an" privately
		s.tabs[1].performClick();
		assertEquals(1, s.getChatType());
		FChatRom world = (FChatRom) s.frags[1];
		list = (ListView) world.getView().findViewById(R.id.sp_chat_list);
		row(list, "xin chao").performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("@an ", world.edt.getText().toString());
		world.edt.append("rieng");
		world.getView().findViewById(R.id.sp_chat_send).performClick();
		got(an, "\"T\":4", "rieng");
	}

	@Test
	public void homeStartsChatHeadThatOpensChatRoom() throws Exception {
		login(LQ.Game.dautruong);
		// The private line must reach User.historyUserChat before HomeOptionDT starts, since the
		// home reads that history to start the chat head for "an".
		an.send(chat(4, "@" + me + " o day"));
		assertTrue(TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return !User.historyUserChat.isEmpty();
			}
		}, 5000));
		HomeOptionDT home = Robolectric.buildActivity(HomeOptionDT.class).setup().get();
		Intent it = shadowOf(home).getNextStartedService();
		assertEquals(ChatHeadService.class.getName(), it.getComponent().getClassName());
		assertEquals("an", it.getStringExtra(Utility.EXTRA_NAME));
		ChatHeadService svc = Robolectric.buildService(ChatHeadService.class, it).create().startCommand(0, 1).get();
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(svc.getSystemService(Context.WINDOW_SERVICE))).getViews();
		// The head is taken as the last view the service added to the window manager.
		TextView head = (TextView) views.get(views.size() - 1);
		assertEquals("an", head.getText().toString());
		head.performClick();
		assertEquals(ChatRomDT.class.getName(), shadowOf(svc).getNextStartedActivity().getComponent().getClassName());
	}
}
