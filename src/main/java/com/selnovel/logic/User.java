/*
 * Holds the single session of the app: account fields, static lists shared by screens, and a
 * handler bound by the current screen. Requests leave through send(), which wraps key/value pairs
 * into one JSON line for CubeiaClient. Replies come back through dispatch(), which reads the evt
 * field and then updates fields, calls the current SActivity directly or posts a numbered message
 * to uiHandler. msg() drops those messages while no handler is bound through bindUI.
 */
package com.selnovel.logic;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.facebook.Session;
import com.selnovel.facts.baimayman.PlayingFragment;
import com.selnovel.facts.mail.FSoanThu;
import com.selnovel.interfaces.IShowEmailNotification;
import com.selnovel.interfaces.IUpdateUserInfo;
import com.selnovel.network.CubeiaClient;
import com.selnovel.ui.dialogs.InputPassword;
import com.selnovel.ui.dialogs.InviteFBDialog;
import com.welvivio.game.GameActivity;
import com.welvivio.headchat.OneComment;
import com.welvivio.ui.dautruong.ChatRomDT;
import com.welvivio.ui.dautruong.HomeOptionDT;
import com.welvivio.ui.dautruong.SpecialFragmentActivity;
import com.welvivio.ui.dautruong.TableCreateNew;
import com.welvivio.ui.langquat.SActivity;
import com.welvivio.ui.threeC.DialogReadingMail3C;
import com.welvivio.ui.threeC.Home3C;
import com.welvivio.ui.threeC.HomeOption3C;
import com.welvivio.ui.threeC.Login3C;
import com.welvivio.ui.threeC.Mailbox3C;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The player's session: account fields, one request method per server packet (sent with
 * CubeiaClient) and dispatch(), which hands every server packet to the screen waiting for it.
 * The packets are listed in stubs/java/standin/GameServer.java.
 */
public class User {
	private static User instance;

	/**
	 * Stays -1 until set; register and reConnect send it as the game.
	 */
	public static int gameId = -1;
	public static String accesstoken;
	public static int operatorId;
	public static String network = "";
	public static boolean isDualSim;
	public static int experience;
	public static String phoneNumberString = "";
	/** 1: the account's second password is locked (InputPassword opens after login); -1: open. */
	public static int _pass = -1;
	/** _pd > 0: a daily bonus waits; _od: its day, counted from 1. */
	public static int _pd, _od = 1;
	public static List<TableOption> tableOptionList = new ArrayList<TableOption>();
	public static List<OneComment> historyChat = new ArrayList<OneComment>();
	/** Names of private-chat partners, the latest first. */
	public static List<String> historyUserChat = new ArrayList<String>();
	/**
	 * Replaced rather than cleared by updateMsgChat and logout, so a screen holding the old list
	 * keeps its contents.
	 */
	public static List<MsgChat> msgListType = new ArrayList<MsgChat>();
	/**
	 * Every received chat line, oldest first, capped at 200 by onChat; msgListType is filtered
	 * from it.
	 */
	private static final List<MsgChat> chats = new ArrayList<MsgChat>();

	/**
	 * Target of msg(); while it is null, numbered messages are lost.
	 */
	public Handler uiHandler;
	public String avatar_url = "";
	/** The table the player sits at: {"mark":stake,"cards":[Card.decode codes],"G":game,...}. */
	public JSONObject currentTable;
	private String loginname = "", userName = "", displayName = "";
	private int userid, ag, vip, cmsg, agVay;
	private boolean loggedIn, reconnecting, bonusPending;

	/**
	 * One chat line; type is the packet's T value, which updateMsgChat compares.
	 */
	public static class MsgChat {
		public int vip;
		public String name, msg;
		public int type;

		public MsgChat(int vip, String name, String msg, int type) {
			this.vip = vip;
			this.name = name;
			this.msg = msg;
			this.type = type;
		}
	}

	/** A stake of the table options: M the stake, D 0 disabled, 1 normal, 2 default. */
	public static class TableOption {
		public int M, D;

		public TableOption(int m, int d) {
			M = m;
			D = d;
		}
	}

	/**
	 * Lazily creates the one instance; synchronized so two threads cannot each create one.
	 */
	public static synchronized User getInstance() {
		if (instance == null)
			instance = new User();
		return instance;
	}

	public static SActivity getSActivity() {
		return SActivity.getCurrentScreen();
	}

	// ---- account fields ----

	public String getLoginname() { return loginname; }
	/**
	 * Null becomes "", so length and equals checks on loginname do not fail.
	 */
	public void setLoginname(String s) { loginname = s == null ? "" : s; }
	public void setUserName(String s) { userName = s; }
	public String getUserName() { return userName; }
	public String getDisplayName() { return displayName; }
	public void setDisplayName(String s) { displayName = s == null ? "" : s; }
	public int get_userid() { return userid; }
	public void set_userid(int id) { userid = id; }
	public int get_vip() { return vip; }
	public int get_Cmsg() { return cmsg; }
	/**
	 * Never drops below zero, e.g. 1 plus -3 gives 0.
	 */
	public void plus_Cmsg(int d) { cmsg = Math.max(0, cmsg + d); }
	public int get_AGVay() { return agVay; }
	public void set_AGVay(int v) { agVay = v; }
	public int get_ag() { return ag; }
	/**
	 * Both balance setters refresh the current screen's user info.
	 */
	public void set_ag(int v) { ag = v; refresh(); }
	public void plus_ag(int d) { ag += d; refresh(); }
	public boolean isLoggedIn() { return loggedIn; }

	public void bindUI(Handler h) {
		uiHandler = h;
		// the daily bonus waits for the home of a login to come up
		if (bonusPending && h != null)
			h.post(new Runnable() {
				@Override
				public void run() {
					SActivity act = getSActivity();
					if (bonusPending && act instanceof HomeOptionDT) {
						bonusPending = false;
						((HomeOptionDT) act).showDailyBonus();
					}
				}
			});
	}

	/** Keeps the messages of one chat type (0 = all) in msgListType. */
	public static void updateMsgChat(int type) {
		// A new list replaces msgListType, so a list already handed to a screen is not changed
		// under it; e.g. type 2 keeps only lines whose type is 2.
		List<MsgChat> l = new ArrayList<MsgChat>();
		for (MsgChat m : chats)
			if (type == 0 || m.type == type)
				l.add(m);
		msgListType = l;
	}

	// ---- requests ----

	private void send(String evt, Object... kv) {
		try {
			JSONObject o = new JSONObject().put("evt", evt);
			// kv holds alternating keys and values, e.g. ("I", 5) adds "I":5 next to "evt".
			for (int i = 0; i < kv.length; i += 2)
				o.put((String) kv[i], kv[i + 1]);
			CubeiaClient.getInstance().sendServicePacket(o.toString());
		} catch (JSONException e) {
			// A JSON error drops the request after printing the trace.
			e.printStackTrace();
		}
	}

	/** Logs the account (loginname + accesstoken) in; from a home it is the login to a game. */
	public void loginToGame(int game) {
		send("login", "L", loginname, "P", accesstoken, "G", game, "O", operatorId, "D", LQ.devID);
	}

	public void register(String name, String pass) {
		// Stored first, so a successful reply saves them as the account in onLogin.
		setLoginname(name);
		accesstoken = pass;
		send("register", "L", name, "P", pass, "G", gameId, "D", LQ.devID);
	}

	public void logout() {
		// The logout packet is sent only while logged in; the connection is closed either way.
		if (loggedIn)
			send("logout");
		CubeiaClient.getInstance().disconnect();
		// or the login screen logs in again with Facebook
		if (Session.getActiveSession().isOpened())
			Session.getActiveSession().closeAndClearTokenInformation();
		// loginname, accesstoken, userid, avatar_url, _od and gameId keep their values.
		loggedIn = reconnecting = bonusPending = false;
		ag = vip = cmsg = agVay = experience = _pd = 0;
		_pass = -1;
		displayName = userName = "";
		currentTable = null;
		tableOptionList.clear();
		chats.clear();
		msgListType = new ArrayList<MsgChat>();
		historyChat.clear();
		historyUserChat.clear();
	}

	public void reConnect() {
		CubeiaClient.getInstance().disconnect();
		loggedIn = false;
		// Marks the next successful login as a reconnect, so onLogin refreshes the screen instead
		// of opening a home.
		reconnecting = true;
		if (loginname.length() == 0 && getSActivity() != null) { // restarted: the saved account, as Home3C logs in
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getSActivity());
			setLoginname(prefs.getString(LQ.STORED_USERNAME_DT, ""));
			// For loginname "3" the token is LQ.email instead of the saved password.
			accesstoken = "3".equals(loginname) ? LQ.email : prefs.getString(LQ.STORED_PASSWORD_DT, "");
		}
		loginToGame(gameId);
	}

	public void openPass2(String pass) {
		send("pass2", "P", pass);
	}

	public void getMail(int type, int page) {
		send("15", "T", type, "P", page);
	}

	public void readMail(int id) {
		send("readMail", "I", id);
	}

	public void deleteMail(JSONArray ids) {
		send("deleteMail", "I", ids);
	}

	public void getAGMail(JSONArray ids) {
		send("getAGMail", "I", ids);
	}

	public void sendMail(String toName, String content) {
		send("sendMail", "N", toName, "M", content);
	}

	/** type 1 world, 2 game, 4 private ("@name text"); empty text is not sent. */
	public void chatGame(String content, int type) {
		// Sent trimmed, e.g. "  hi " goes out as "hi".
		if (content != null && content.trim().length() > 0)
			send("chat", "T", type, "M", content.trim());
	}

	public void receivedAGBonusDaily(int day) {
		send("dailyBonus", "D", day);
	}

	public void settingTable(int mark, int ag, int vipMin) {
		// Every table-setting variant ends in one settingTable packet; this one sends an empty
		// options object.
		settingTable(mark, ag, vipMin, new JSONObject());
	}

	public void settingTableChan(int mark, int ag, int vipMin, int ga, int denlang, int huongdan) {
		try {
			// denlang goes under Fail and huongdan under Guide, in that order of the arguments.
			settingTable(mark, ag, vipMin, new JSONObject().put("Type", ga).put("Guide", huongdan).put("Fail", denlang));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void settingTableBacay(int mark, int ag, int vipMin, int type) {
		// Both this variant and the xito one send only Type in the options.
		settingTableType(mark, ag, vipMin, type);
	}

	public void settingTableXito(int mark, int ag, int vipMin, int type) {
		settingTableType(mark, ag, vipMin, type);
	}

	private void settingTableType(int mark, int ag, int vipMin, int type) {
		try {
			settingTable(mark, ag, vipMin, new JSONObject().put("Type", type));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void settingTable(int mark, int ag, int vipMin, JSONObject options) {
		send("settingTable", "M", mark, "A", ag, "V", vipMin, "O", options);
	}

	public void transfer(String toName, int amount) {
		send("transfer", "N", toName, "A", amount);
	}

	public void changeName(String newName, String pass) {
		send("changeName", "N", newName, "P", pass);
	}

	public void changePass(String oldPass, String newPass) {
		send("changePass", "O", oldPass, "P", newPass);
	}

	public void updateInfo(String name, String phone, String birthday) {
		send("updateInfo", "N", name, "Ph", phone, "B", birthday);
	}

	public void cashout(int type, String cardName, int value) {
		send("cashout", "T", type, "C", cardName, "V", value);
	}

	public void betXoso(int type, List<Integer> numbers, List<Integer> ags) {
		// numbers[i] and ags[i] form one bet; both go as JSON arrays in the same order.
		send("xoso", "T", type, "S", new JSONArray(numbers), "A", new JSONArray(ags));
	}

	public void getLuckyInfo(int tourID) {
		send("luckyInfo", "I", tourID);
	}

	public void playLucky(int tourID) {
		send("playLucky", "I", tourID);
	}

	// ---- replies and pushes ----

	/** Called on the main thread with each line the server sends. */
	public void dispatch(String line) {
		JSONObject p;
		try {
			p = new JSONObject(line);
		} catch (JSONException e) {
			// A line that is not a JSON object is ignored.
			return;
		}
		SActivity act = getSActivity();
		// Null unless the top screen is a SpecialFragmentActivity; replies aimed at its fragments
		// are then skipped.
		SpecialFragmentActivity sfa = act instanceof SpecialFragmentActivity ? (SpecialFragmentActivity) act : null;
		String evt = p.optString("evt");
		String text = p.optString("msg");
		// A packet without ok counts as success.
		boolean ok = p.optBoolean("ok", true);
		if (!ok) {
			// A failed login ends the reconnect state, so the next success is handled as a new
			// login.
			if ("login".equals(evt))
				reconnecting = false;
			if (sfa != null)
				sfa.failed();
			// pass2 and toast failures show a toast; every other failure shows an info dialog with
			// the server's msg.
			if ("pass2".equals(evt) || "toast".equals(evt))
				toast(act, text);
			else
				info(act, text);
			return;
		}
		if (p.has("Cmsg"))
			cmsg = p.optInt("Cmsg");
		if ("login".equals(evt)) {
			onLogin(act, p);
		} else if ("pass2".equals(evt)) {
			if (act != null)
				act.dismissWaitingDialog();
			// A successful second password unlocks the session; message 113 carries the server's
			// text.
			_pass = -1;
			msg(113, 0, text);
		} else if ("15".equals(evt)) {
			JSONArray mails = p.optJSONArray("M");
			// A missing list counts as empty, and TP defaults to 1.
			if (mails == null)
				mails = new JSONArray();
			if (sfa != null)
				sfa.inBoxRefresh(mails, p.optInt("TP", 1), p.optInt("T"));
			else if (act instanceof Mailbox3C) {
				act.dismissWaitingDialog();
				((Mailbox3C) act).inBoxRefresh(mails, p.optInt("TP", 1));
			}
			refresh();
		} else if ("getAGMail".equals(evt)) {
			// Message 31 with the claimed gold in arg1 goes out only when some gold came; the
			// balance is synced either way.
			if (p.optInt("G") > 0)
				msg(31, p.optInt("G"), null);
			// Posted after the message, so the screen's handling of 31, 112 or 678 runs before the
			// server balance is set.
			syncAg(p.optInt("ag"));
		} else if ("transfer".equals(evt)) {
			msg(112, 0, text);
			syncAg(p.optInt("ag"));
		} else if ("xoso".equals(evt)) {
			msg(678, 0, Integer.valueOf(p.optInt("ag")));
			syncAg(p.optInt("ag"));
		} else if ("chat".equals(evt)) {
			onChat(act, p);
		} else if ("table".equals(evt)) {
			// Replaced even when the packet lacks a table, which leaves null.
			currentTable = p.optJSONObject("table");
			if (act == null)
				return;
			act.dismissWaitingDialog();
			// set marks a settings change to the table the player sits at; otherwise the player
			// goes to the game and the create-table screen closes.
			if (p.optBoolean("set")) {
				if (act instanceof GameActivity)
					((GameActivity) act).updateTable();
			} else {
				act.gotoGame();
				if (act instanceof TableCreateNew)
					act.finish();
			}
		} else if ("dailyBonus".equals(evt)) {
			_pd = 0;
			// Clearing bonusPending stops a pending bindUI task from opening the dialog again.
			bonusPending = false;
			set_ag(p.optInt("ag"));
			info(act, text);
		} else if ("changeName".equals(evt)) {
			if (sfa != null)
				sfa.updateName();
			info(act, text);
		} else if ("changePass".equals(evt)) {
			if (sfa != null)
				sfa.updatePass();
			info(act, text);
		} else if ("updateInfo".equals(evt)) {
			if (sfa != null)
				sfa.updateInfo();
			else
				info(act, text);
		} else if ("cashout".equals(evt)) {
			set_ag(p.optInt("ag"));
			if (sfa != null)
				sfa.updateCashout(p.optString("pin"), p.optString("serial"));
		} else if ("luckyInfo".equals(evt)) {
			// Dropped unless the lucky fragment is attached.
			if (sfa != null && sfa.getFragment(PlayingFragment.class) != null) {
				// D is a time in milliseconds; a missing D gives the epoch, not a null date.
				sfa.setTLucky(p.optInt("P"), p.optInt("L"), p.optInt("Mi"), new Date(p.optLong("D")));
				sfa.setFLucky(p.optInt("F"), p.optInt("lq"));
			}
		} else if ("playLucky".equals(evt)) {
			set_ag(p.optInt("ag"));
			JSONArray c = p.optJSONArray("C");
			// A missing card list gives an empty hand.
			int[] cards = new int[c == null ? 0 : c.length()];
			for (int i = 0; i < cards.length; i++)
				cards[i] = c.optInt(i);
			if (sfa != null && sfa.getFragment(PlayingFragment.class) != null)
				sfa.updateSlucky(p.optInt("id"), p.optInt("W"), p.optInt("lq"), cards);
		} else if ("sendMail".equals(evt)) {
			toast(act, text);
			if (act instanceof DialogReadingMail3C) // a refused mail keeps it open with its text
				act.finish();
			// Clears the compose form when it is attached.
			FSoanThu f = sfa == null ? null : sfa.getFragment(FSoanThu.class);
			if (f != null)
				f.update();
		} else if ("srlucky".equals(evt)) {
			LQ.luckyTimed = p.optInt("M");
			// Only a positive G changes the balance and shows the text; M is stored in any case.
			if (p.optInt("G") > 0) {
				set_ag(p.optInt("ag"));
				if (act != null)
					act.showInfoDialog(text);
			}
		} else if ("notify".equals(evt)) {
			refresh();
			if (act instanceof IShowEmailNotification)
				((IShowEmailNotification) act).emailReceiverNotify(p.optInt("mt"));
		} else if ("401".equals(evt)) {
			loggedIn = false;
			msg(401, 0, text);
		} else if ("football".equals(evt)) {
			if (sfa != null)
				sfa.updateFootball();
		} else if ("money".equals(evt)) {
			// The balance changes only when ag is present; the screen is told either way.
			if (p.has("ag"))
				set_ag(p.optInt("ag"));
			if (act instanceof HomeOptionDT)
				((HomeOptionDT) act).updateMoney();
			else if (sfa != null)
				sfa.updateMoney(text);
		} else if ("banking".equals(evt)) {
			if (act instanceof HomeOptionDT)
				((HomeOptionDT) act).showBanking();
			else if (act != null)
				act.gotoSpecialFragments(SpecialFragmentActivity.BANKAPP, 202);
		} else if ("mailbox".equals(evt)) {
			if (act instanceof HomeOptionDT)
				((HomeOptionDT) act).showMailbox(text);
			else if (act != null)
				act.intentToActivity(Mailbox3C.class);
		} else if ("avatar".equals(evt)) {
			avatar_url = p.optString("url");
			if (act instanceof HomeOptionDT)
				((HomeOptionDT) act).updateAvatar(avatar_url);
			else
				refresh();
		} else if ("200".equals(evt) || "202".equals(evt)) {
			// The event code doubles as the message number.
			msg(Integer.parseInt(evt), 0, text);
		} else if ("toast".equals(evt)) {
			toast(act, text);
		}
	}

	private void onLogin(SActivity act, JSONObject p) {
		loggedIn = true;
		JSONObject u = p.optJSONObject("user");
		// Without a user object the account fields keep their previous values.
		if (u != null) {
			userName = u.optString("N");
			// For loginname "1" a name and avatar already set win; they are taken from the server
			// only while still empty.
			if (!"1".equals(loginname) || displayName.length() == 0)
				displayName = u.optString("DN", userName);
			if (!"1".equals(loginname) || avatar_url.length() == 0)
				avatar_url = u.optString("av", avatar_url);
			userid = u.optInt("uid");
			ag = u.optInt("ag");
			vip = u.optInt("vip");
			cmsg = u.optInt("Cmsg");
			experience = u.optInt("exp");
			phoneNumberString = u.optString("ph");
			// Any positive lock sets _pass to 1, which opens InputPassword below.
			_pass = u.optInt("lock") > 0 ? 1 : -1;
			_pd = u.optInt("pd");
			_od = u.optInt("od", 1);
		}
		// Options are rebuilt on each login; a missing list leaves them empty.
		tableOptionList.clear();
		JSONArray opts = p.optJSONArray("opts");
		for (int i = 0; opts != null && i < opts.length(); i++) {
			JSONObject o = opts.optJSONObject(i);
			tableOptionList.add(new TableOption(o.optInt("M"), o.optInt("D")));
		}
		// Without a screen the login is recorded, but nothing is saved or opened.
		if (act == null)
			return;
		act.dismissWaitingDialog();
		// commit writes synchronously, so the account is stored before any screen changes.
		PreferenceManager.getDefaultSharedPreferences(act).edit().putString(LQ.STORED_USERNAME_DT, loginname)
				.putString(LQ.STORED_PASSWORD_DT, accesstoken).commit();
		if (reconnecting) {
			reconnecting = false;
			refresh();
			if (_pass > 0) // the new session is locked again
				act.startActivity(new Intent(act, InputPassword.class));
		} else if (act instanceof Home3C || act instanceof Login3C) {
			boolean c3 = LQ.gameApp == LQ.Game.c3 || LQ.gameApp == LQ.Game.c3kh || LQ.gameApp == LQ.Game.c3lao;
			// The three 3C game variants get the 3C home; all others get HomeOptionDT.
			act.startActivity(new Intent(act, c3 ? HomeOption3C.class : HomeOptionDT.class));
			if ("1".equals(loginname))
				act.startActivity(new Intent(act, InviteFBDialog.class));
			// Started after the invite dialog, so the password screen sits above it.
			if (_pass > 0)
				act.startActivity(new Intent(act, InputPassword.class));
			// The bonus waits for bindUI from the new home.
			bonusPending = _pd > 0;
			if (act instanceof Login3C)
				act.finish();
		} else if (act instanceof HomeOptionDT || act instanceof HomeOption3C) {
			// A login from a home opens table creation.
			act.startActivity(new Intent(act, TableCreateNew.class));
		} else {
			refresh();
		}
	}

	private void onChat(SActivity act, JSONObject p) {
		String from = p.optString("N");
		String text = p.optString("M");
		int type = p.optInt("T");
		chats.add(new MsgChat(p.optInt("V"), from, text, type));
		// The oldest line is dropped once the count passes 200, e.g. the 201st message removes the
		// first.
		if (chats.size() > 200)
			chats.remove(0);
		// The player's own private lines stay in chats but do not touch the partner history.
		if (type == 4 && !from.equals(userName)) {
			// Removing first keeps each name once while moving it to the front.
			historyUserChat.remove(from);
			historyUserChat.add(0, from);
			historyChat.add(new OneComment(true, text, from, p.optString("av")));
		}
		if (act instanceof ChatRomDT) {
			ChatRomDT c = (ChatRomDT) act;
			// Re-applies the screen's current filter so the new line shows.
			c.setChattype(c.chattyperead);
		} else if (act instanceof SpecialFragmentActivity) {
			SpecialFragmentActivity s = (SpecialFragmentActivity) act;
			updateMsgChat(s.getChatType());
			s.appendChatContent(msgListType);
		}
	}

	/** A send found no server. */
	public void connectionFailed() {
		reconnecting = false;
		toast(getSActivity(), "Không kết nối được máy chủ.");
	}

	private void msg(int what, int arg1, Object obj) {
		// With no bound handler, the message is lost.
		if (uiHandler != null)
			uiHandler.obtainMessage(what, arg1, 0, obj).sendToTarget();
	}

	/** After the screen's own handling of a message (which may add or take gold), the server's balance is kept. */
	private void syncAg(final int serverAg) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				set_ag(serverAg);
			}
		};
		// With no handler, or when posting fails, the balance is set at once.
		if (uiHandler == null || !uiHandler.post(r))
			r.run();
	}

	private void refresh() {
		SActivity act = getSActivity();
		// Only screens implementing IUpdateUserInfo are refreshed; others show no balance change
		// here.
		if (act instanceof IUpdateUserInfo)
			((IUpdateUserInfo) act).updateUserInfo();
	}

	private static void info(SActivity act, String text) {
		if (act != null)
			act.showInfoDialog(text); // it ends the waiting dialog too
	}

	private static void toast(SActivity act, String text) {
		if (act != null) {
			act.dismissWaitingDialog();
			act.showShortToast(text);
		}
	}
}
