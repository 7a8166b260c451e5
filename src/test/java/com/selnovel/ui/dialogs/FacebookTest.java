package com.selnovel.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import com.facebook.Graph;
import com.facebook.Session;
import com.selnovel.logic.LQ;
import com.selnovel.logic.User;
import com.welvivio.ui.dautruong.HomeOptionDT;
import com.welvivio.ui.threeC.Home3C;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import liengonline.game.com.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.TestServer;

/** Facebook login and logout on Home3C, InviteFBDialog's friends, invites and incoming request. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

	@Before
	public void start() throws Exception {
		// Cleared first so answers put by an earlier test class cannot reach this one.
		Graph.clear();
		TestServer.start();
	}

	@After
	public void stop() {
		TestServer.stop();
		Graph.clear();
		// These LQ fields are static, so without this reset the next test would start with a
		// pending request id or a different game.
		LQ.fbrequestId = null;
		LQ.gameApp = LQ.Game.dautruong;
	}

	@Test
	public void facebookLoginOpensHomeThenInviteWithTheLaunchRequest() throws Exception {
		Graph.put("/me", "{\"name\":\"Lan Anh\"}");
		Graph.put("me/picture", "{\"data\":{\"url\":\"http://cdn.example/lan.png\"}}");
		// The request's data is a JSON string inside JSON, so its quotes are escaped twice; the
		// dialog is expected to parse lqid out of that inner string.
		Graph.put("req7", "{\"data\":\"{\\\"lqid\\\":\\\"42\\\"}\",\"from\":{\"name\":\"Minh\"}}");
		// The launch URI names two request ids, but only req7 has a Graph answer, and the dialog
		// message checked below comes from it.
		Intent launch = new Intent(Intent.ACTION_MAIN, Uri.parse("fb1://authorize?request_ids=req7,req8"));
		Home3C home = Robolectric.buildActivity(Home3C.class, launch).setup().get();
		home.findViewById(R.id.authButton).performClick();
		// started returns class names oldest first, so the home screen precedes the invite dialog.
		assertEquals(Arrays.asList(HomeOptionDT.class.getName(), InviteFBDialog.class.getName()), started(home));
		User u = User.getInstance();
		assertEquals("1", u.getLoginname());
		assertTrue(u.getUserName().startsWith("fb"));
		assertEquals("fb-token", User.accesstoken);
		assertEquals("Lan Anh", u.getDisplayName());
		assertEquals("http://cdn.example/lan.png", u.avatar_url);
		// the request the app was opened from shows once in the invite dialog
		openInvite();
		assertEquals("Minh sent you a gift\n\nlqid: 42",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// After it is shown, the pending request id is cleared so the request does not show a
		// second time.
		assertNull(LQ.fbrequestId);
		// Facebook logout: the saved account is the Facebook one, so its token is dropped and nobody logs in
		home.findViewById(R.id.authButton).performClick();
		assertNull(User.accesstoken);
	}

	@Test
	public void facebookLogoutFallsBackToTheSavedAccount() throws Exception {
		// Opening and then closing with cleared token information leaves no usable Facebook
		// session, so startup is expected to use the saved username and password instead.
		Session.getActiveSession().open("old");
		Session.getActiveSession().closeAndClearTokenInformation();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("username", "an").putString("password", "123456").commit();
		Home3C home = Robolectric.buildActivity(Home3C.class).setup().get();
		// With a saved password account, the home opens and InputPassword follows it.
		assertEquals(Arrays.asList(HomeOptionDT.class.getName(), InputPassword.class.getName()), started(home));
		assertEquals("an", User.getInstance().getUserName());
	}

	@Test
	public void inviteLoadsSearchesSelectsAllAndInvitesAtMost40() throws Exception {
		// Friends 0 to 2 are named "Lan n" and the rest "Minh n". The expected "to" string holds
		// ids u0 to u39, each followed by a comma, including the last.
		StringBuilder data = new StringBuilder(), to = new StringBuilder();
		for (int i = 0; i < 45; i++) {
			data.append(i == 0 ? "" : ",").append(friend("u" + i, (i < 3 ? "Lan " : "Minh ") + i));
			if (i < 40)
				to.append("u" + i + ",");
		}
		Graph.put("me/invitable_friends", "{\"data\":[" + data + "]}");
		InviteFBDialog d = openInvite();
		// All 45 friends load before any search.
		assertEquals(45, d.list.getAdapter().getCount());
		// case-insensitive prefix of the name; no match; empty text shows all again
		search(d, "lAN", 3);
		// "an" occurs inside "Lan" but not at its start, so no row matches.
		search(d, "an", 0);
		search(d, "", 45);
		// Select-all marks all 45 friends, but each invite below is expected to carry only the
		// first 40 ids.
		d.findViewById(R.id.selectAll).performClick();
		// answers[i] must produce toasts[i]: a request id, a cancel and an error each map to their
		// own toast.
		String[] answers = { "{\"request\":\"r1\"}", "{\"cancel\":true}", "{\"error\":\"offline\"}" };
		String[] toasts = { "Request sent", "Request cancelled", "Network Error" };
		for (int i = 0; i < answers.length; i++) {
			// The INVITE answer is replaced before each click, so each pass sees a different
			// server outcome.
			Graph.put(Graph.INVITE, answers[i]);
			d.findViewById(R.id.btnInvite).performClick();
			// The toast is posted to the main looper and appears only once it runs.
			idle();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			// The recipients stay the same across all three attempts.
			assertEquals(to.toString(), Graph.lastInvite.getString("to"));
		}
	}

	@Test
	public void brokenFriendListAndRequestDataShowNothing() throws Exception {
		// The second friend has no picture field; that one malformed entry is enough to make the
		// dialog show no list.
		Graph.put("me/invitable_friends", "{\"data\":[" + friend("u1", "Lan") + ",{\"id\":\"u2\",\"name\":\"Minh\"}]}");
		// The request data is an empty object with no lqid, which must end in the error toast
		// checked at the end.
		Graph.put("req9", "{\"data\":\"{}\",\"from\":{\"name\":\"Minh\"}}");
		LQ.fbrequestId = "req9";
		// no open session: the request id waits for one
		Robolectric.buildActivity(InviteFBDialog.class).setup();
		idle();
		assertEquals("req9", LQ.fbrequestId);
		assertNull(ShadowToast.getTextOfLatestToast());
		// one malformed friend drops the list and the buttons stay unwired; request data without lqid
		InviteFBDialog d = openInvite();
		// A null adapter means the friend list was dropped, not just emptied.
		assertNull(d.list.getAdapter());
		d.findViewById(R.id.btnInvite).performClick();
		idle();
		// With the buttons unwired, the invite click sends nothing.
		assertNull(Graph.lastInvite);
		assertEquals("Error getting request info", ShadowToast.getTextOfLatestToast());
	}

	private static String friend(String id, String name) {
		// Every field the dialog reads is present; the picture URL is empty.
		return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"picture\":{\"data\":{\"url\":\"\"}}}";
	}

	private static InviteFBDialog openInvite() {
		// A session with token "t" must be open before the dialog is built, or it waits for one,
		// as the broken-data test shows.
		Session.getActiveSession().open("t");
		InviteFBDialog d = Robolectric.buildActivity(InviteFBDialog.class).setup().get();
		idle();
		return d;
	}

	private static void search(final InviteFBDialog d, String text, final int rows) throws Exception {
		((EditText) d.findViewById(R.id.edtsearch)).setText(text);
		// The test fails with the search text as its message if the row count does not reach rows
		// within 3000 ms.
		assertTrue(text, TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return d.list.getAdapter().getCount() == rows;
			}
		}, 3000));
	}

	/** The classes of the screens a starts on the server's answer, in order. */
	private static List<String> started(final Activity a) throws Exception {
		// The wait result is ignored, so if nothing starts within 5000 ms the list comes back
		// empty and the caller's assertion fails.
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(a).peekNextStartedActivity() != null;
			}
		}, 5000);
		List<String> l = new ArrayList<String>();
		// Intents come back newest first, and inserting each at index 0 turns the list into start
		// order.
		for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null;)
			l.add(0, i.getComponent().getClassName());
		return l;
	}

	private static void idle() {
		// Runs the tasks posted to the main thread, such as toasts and dialogs from server
		// answers.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
