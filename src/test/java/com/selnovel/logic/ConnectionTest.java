/*
 * Robolectric tests cover logging in, the second password, the settings buttons, forced logout and
 * loading the config at startup, all against TestServer. up() clears Graph and starts the server;
 * down() logs out, stops it, and resets LQ.gameApp and the language. Most tests go through form(),
 * which fills Login3C and waits until its waiting dialog is gone. next() reads and consumes the
 * next started screen's class name, so the order of its calls matches the order in which screens
 * were started.
 */
package com.selnovel.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.Graph;
import com.selnovel.ui.dialogs.InputPassword;
import com.selnovel.ui.dialogs.InviteFBDialog;
import com.welvivio.game.GameActivity;
import com.welvivio.ui.dautruong.HomeOptionDT;
import com.welvivio.ui.langquat.SActivity;
import com.welvivio.ui.langquat.YanivPreferencesScreen;
import com.welvivio.ui.threeC.Home3C;
import com.welvivio.ui.threeC.HomeOption3C;
import com.welvivio.ui.threeC.Login3C;

import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.Callable;

import liengonline.game.com.R;
import standin.GameServer;
import standin.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Logging in, second password, settings codes, forced logout and the start's config, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {
	/**
	 * Class names of the two variants' homes, compared against the screens that were started.
	 */
	private static final String DT = HomeOptionDT.class.getName(), C3 = HomeOption3C.class.getName();

	@Before
	public void up() throws Exception {
		Graph.clear(); // no callbacks of another test's login screens
		TestServer.start();
	}

	@After
	public void down() {
		// User is a single shared instance, so it is logged out before the next test builds
		// screens.
		User.getInstance().logout();
		TestServer.stop();
		LQ.gameApp = LQ.Game.dautruong;
		// Rerun after the reset because the language follows LQ.gameApp, as RulesTest shows.
		LQ.initLanguage();
	}

	private static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** Runs the main looper until the screen's waiting dialog is gone: the reply was handled. */
	private static void reply(final SActivity a) throws Exception {
		// Also passes when no waiting dialog was ever created.
		assertTrue(TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return a.dialogWaitting == null || !a.dialogWaitting.isShowing();
			}
		}, 5000));
	}

	/** The latest screen started (and forgets it). */
	private static String next(Activity a) {
		// Returns null when nothing was started; the intent is consumed either way.
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	private static String dialog() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Fills every field, the hidden repeat field included, and returns only after the reply was
	 * handled.
	 */
	private static Login3C form(int code, String name, String pass, String repass) throws Exception {
		Login3C l = open(Login3C.class, new Intent().putExtra(Login3C.CODE, code));
		((EditText) l.findViewById(R.id.login_name)).setText(name);
		((EditText) l.findViewById(R.id.login_pass)).setText(pass);
		((EditText) l.findViewById(R.id.login_repass)).setText(repass);
		l.findViewById(R.id.login_ok).performClick();
		reply(l);
		return l;
	}

	private static YanivPreferencesScreen settings(boolean canLogout) {
		return open(YanivPreferencesScreen.class, new Intent().putExtra("canLogout", canLogout));
	}

	/**
	 * For each variant quick play creates a type "3" account and opens that variant's home; the
	 * preferences are cleared so the next Home3C finds nothing saved.
	 */
	@Test
	public void quickPlayLogsInAndOpensTheVariantsHome_thenTheSavedAccountLogsInAtStart() throws Exception {
		String[] homes = { DT, C3 };
		LQ.Game[] games = { LQ.Game.dautruong, LQ.Game.c3 };
		for (int i = 0; i < 2; i++) {
			LQ.gameApp = games[i];
			Home3C home = open(Home3C.class, null);
			assertNull(home.dialogWaitting); // nothing saved yet
			home.findViewById(R.id.bt_choingay).performClick();
			reply(home);
			assertEquals(homes[i], next(home));
			assertEquals("3", TestServer.server().acc(User.getInstance().getUserName()).type);
			PreferenceManager.getDefaultSharedPreferences(home).edit().clear().commit();
		}
		// a named account kept by the login screen logs in when Home3C opens
		form(Login3C.LOGIN, "binh", "123456", null);
		// Clearing the name in memory proves that "binh" below comes from the saved account; C3
		// opens because LQ.gameApp is still c3 from the loop.
		User.getInstance().setUserName("");
		Home3C home = open(Home3C.class, null);
		reply(home);
		assertEquals(C3, next(home));
		assertEquals("binh", User.getInstance().getUserName());
	}

	/**
	 * A wrong password shows a dialog and keeps the form open with nothing started; the right one
	 * opens the DT home and closes the form.
	 */
	@Test
	public void login3cRefusesAWrongPasswordLogsInAndRegisters() throws Exception {
		Login3C l = form(Login3C.LOGIN, "binh", "sai", null);
		assertEquals("Sai tên đăng nhập hoặc mật khẩu.", dialog());
		assertNull(next(l));
		assertFalse(l.isFinishing());
		l = form(Login3C.LOGIN, "binh", "123456", null);
		assertEquals(DT, next(l));
		assertTrue(l.isFinishing());
		// Registration stores the account on the server and leaves this device logged in as it.
		l = form(Login3C.REGISTER, "moi_1", "abc", "abc");
		assertEquals(DT, next(l));
		assertEquals("abc", TestServer.server().acc("moi_1").pass);
		assertEquals("moi_1", User.getInstance().getUserName());
	}

	/**
	 * c3kh's spinner item 0 gives "en_US" and c3lao's item 1 gives "vi"; the choice is saved under
	 * "appLanguage" and Home3C restarts itself.
	 */
	@Test
	public void languageSpinnerSavesTheLanguageAndRestartsTheLoginScreen() {
		LQ.Game[] games = { LQ.Game.c3kh, LQ.Game.c3lao };
		String[] langs = { "en_US", "vi" };
		for (int i = 0; i < 2; i++) {
			LQ.gameApp = games[i];
			LQ.initLanguage();
			Home3C home = open(Home3C.class, null);
			((Spinner) home.findViewById(R.id.spinner1)).setSelection(i);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(langs[i], LQ.languages);
			assertEquals(langs[i], PreferenceManager.getDefaultSharedPreferences(home).getString("appLanguage", null));
			assertTrue(home.isFinishing());
			assertEquals(Home3C.class.getName(), next(home));
		}
	}

	@Test
	public void lockedSecondPasswordOpensInputPasswordUntilItIsRight_itsLogoutStaysLoggedOut() throws Exception {
		// "an" has a locked second password here, so the login starts InputPassword before the DT
		// home.
		Login3C l = form(Login3C.LOGIN, "an", "123456", null);
		assertEquals(InputPassword.class.getName(), next(l));
		assertEquals(DT, next(l));
		InputPassword pw = open(InputPassword.class, null);
		EditText in = (EditText) pw.findViewById(R.id.pwd);
		// An empty code and a wrong one each get a toast and leave the screen open.
		for (String wrong : new String[] { "", "1357" }) {
			in.setText(wrong);
			pw.findViewById(R.id.sendpwd).performClick();
			reply(pw);
			assertEquals("Mật khẩu cấp 2 không đúng.", ShadowToast.getTextOfLatestToast());
			assertFalse(pw.isFinishing());
		}
		in.setText("2468");
		pw.findViewById(R.id.sendpwd).performClick();
		reply(pw);
		assertTrue(pw.isFinishing());
		// After "2468", User._pass is -1.
		assertEquals(-1, User._pass);
		assertEquals("Mật khẩu cấp 2 đúng, tài khoản đã được mở khóa.", ShadowToast.getTextOfLatestToast());

		pw = open(InputPassword.class, null);
		// Logging out from InputPassword opens Home3C, which does not log in again.
		pw.findViewById(R.id.logout).performClick();
		assertFalse(User.getInstance().isLoggedIn());
		assertEquals(Home3C.class.getName(), next(pw));
		assertTrue(pw.isFinishing());
		assertNull(open(Home3C.class, null).dialogWaitting); // no login again
	}

	/** 404: reconnect and log in again, staying on the home; 402: exit prompt; 406: log out to the login screen. */
	private static void settingsOnAHome(SActivity home) throws Exception {
		// Reconnect shows a waiting dialog, stays logged in and starts no new screen.
		settings(true).findViewById(R.id.btnReconnect).performClick();
		reply(home);
		assertNotNull(home.dialogWaitting);
		assertTrue(User.getInstance().isLoggedIn());
		assertNull(next(home));
		// 402: exit prompt
		settings(true).findViewById(R.id.btnExitGame).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Bạn có muốn thoát trò chơi không?", dialog());
		// 406: log out to the login screen, which logs in again neither with Facebook nor the saved account
		final GameServer.Acc acc = TestServer.server().acc(User.getInstance().getUserName());
		// The server frees this seat only on a logout from that account, so the null checked below
		// shows which connection carried the logout.
		acc.table = new HashMap<String, Object>(); // a seat that only the logout gives up
		settings(true).findViewById(R.id.btnLogout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(User.getInstance().isLoggedIn());
		assertTrue(TestServer.await(new Callable<Boolean>() { // it went on the logged-in connection
			public Boolean call() {
				return acc.table == null;
			}
		}, 5000));
		// After logout the home closes and Home3C is started.
		assertTrue(home.isFinishing());
		assertEquals(Home3C.class.getName(), next(home));
	}

	@Test
	public void settingsButtonsReachTheCommonCodesOfAScreenThatLeavesThem() throws Exception {
		LQ.gameApp = LQ.Game.c3;
		Home3C login = open(Home3C.class, null);
		// The Facebook login first starts InviteFBDialog, then the c3 home.
		login.findViewById(R.id.authButton).performClick(); // Facebook
		reply(login);
		assertEquals(InviteFBDialog.class.getName(), next(login));
		assertEquals(C3, next(login));
		HomeOption3C home = open(HomeOption3C.class, null);
		settingsOnAHome(home);
		assertNull(open(Home3C.class, null).dialogWaitting); // the login screen logs in again neither with Facebook nor the saved account
		// 403 (in a game): the game screen closes
		GameActivity game = open(GameActivity.class, null);
		// With canLogout false the exit button closes the game screen rather than prompting.
		settings(false).findViewById(R.id.btnExitGame).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
	}

	@Test
	public void dtHomeHandsTheSettingsCodesOn() throws Exception {
		assertEquals(DT, next(form(Login3C.LOGIN, "binh", "123456", null)));
		HomeOptionDT home = open(HomeOptionDT.class, null);
		settingsOnAHome(home);
		// After the settings run, the saved "username" preference reads "1".
		assertEquals("1", PreferenceManager.getDefaultSharedPreferences(home).getString("username", ""));
	}

	@Test
	public void dtHomeOpenedWithoutALoginLogsInWithTheSavedAccount_andShowsAForcedLogout() throws Exception {
		form(Login3C.LOGIN, "binh", "123456", null);
		// logout, an empty login name and gameId -1 leave nothing in memory, so the DT home must
		// log in from the preferences.
		User.getInstance().logout(); // as after a restart: nothing in memory
		User.getInstance().setLoginname("");
		User.gameId = -1;
		HomeOptionDT home = open(HomeOptionDT.class, null);
		reply(home);
		assertTrue(User.getInstance().isLoggedIn());
		assertEquals("binh", User.getInstance().getUserName());
		// A pushed 401 raises a dialog whose message contains "đăng xuất".
		TestServer.push("binh", "{\"evt\":\"401\",\"msg\":\"x\"}");
		assertTrue(TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null && dialog().contains("đăng xuất");
			}
		}, 5000));
	}

	@Test
	public void sameAccountLoggingInElsewhereForcesLogout() throws Exception {
		LQ.gameApp = LQ.Game.c3;
		form(Login3C.LOGIN, "binh", "123456", null);
		HomeOption3C home = open(HomeOption3C.class, null);
		TestServer.Client other = TestServer.client();
		// A second login of binh from another connection logs this device out.
		other.send("{\"evt\":\"login\",\"L\":\"binh\",\"P\":\"123456\"}");
		assertNotNull(other.read("login"));
		assertTrue(TestServer.await(new Callable<Boolean>() {
			public Boolean call() { // the prompt, not the waiting dialog of the login
				return ShadowAlertDialog.getLatestAlertDialog() != null
						&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
			}
		}, 5000));
		assertFalse(User.getInstance().isLoggedIn());
		// Confirming the prompt leads to Home3C.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Home3C.class.getName(), next(home));
		other.close();
	}

	@Test
	public void startLoadsTheConfigIntoLQ_withoutServerDefaultsStayAndLoginSaysSo() throws Exception {
		LQ.gameApp = LQ.Game.c3;
		LQ.HOTLINE = "";
		LQ.IAPi = null;
		LQ.email = null;
		// Rerunning the application's onCreate fills LQ from the server config: hotline, disabled
		// games, daily bonus, fan page and IAPi; LQ.email is filled as well.
		RuntimeEnvironment.getApplication().onCreate();
		assertEquals("1900 1234", LQ.HOTLINE);
		assertEquals(Arrays.asList(9006), LQ.disableGame);
		assertEquals(Arrays.asList(1000, 2000, 3000, 4000, 5000), LQ.dailyBonus);
		assertEquals("http://news.beta.example/fanpage", LQ.fanPage);
		assertNotNull(LQ.IAPi);
		assertNotNull(LQ.email); // quick play's account: the Google account, else the device id
		Home3C home = open(Home3C.class, null);
		assertTrue(((TextView) home.findViewById(R.id.txt_hotline)).getText().toString().contains("1900 1234"));

		TestServer.stop();
		LQ.HOTLINE = "x";
		// With the server down onCreate keeps "x", quick play shows the cannot-connect toast and
		// no screen starts.
		RuntimeEnvironment.getApplication().onCreate();
		assertEquals("x", LQ.HOTLINE);
		home.findViewById(R.id.bt_choingay).performClick();
		reply(home);
		assertEquals("Không kết nối được máy chủ.", ShadowToast.getTextOfLatestToast());
		assertNull(next(home));
	}
}
