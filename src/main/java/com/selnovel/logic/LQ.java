/*
 * Android Application subclass that keeps app-wide settings in static fields and returns per-game
 * strings and resources chosen by gameApp. onCreate stores the instance, derives a device id and
 * an account email, and sets the language from gameApp and then from saved preferences. It then
 * calls loadConfig, which fetches a JSON document on a worker thread and overwrites each static
 * field whose key is present. The getters are plain conditionals on gameApp and read its value at
 * call time. Any Game value that is not named in a chain takes that chain's final branch.
 */
package com.selnovel.logic;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import liengonline.game.com.R;

public class LQ extends Application {
	public static final int operatorID3CLAO = 6000;
	public static final int operatorID52FUN = 5200;
	public static final int operatorID3CKH = 6000;
	public static final int operatorID3C = 5000;
	public static final int operatorIDdautruong = 500;
	public static final int operatorID = 110;
	public static final int operatorIDzing = 107;
	public static final int operatorIDfacebook = 108;
	public static final  boolean iap = false;
	public static final String STORED_PASS = "SP";
	public static final String STORED_USERNAME = "SU";
	public static final String STORED_DIRECT_LOGGED_IN = "SLIVZ";
	public static final String STORED_PASSWORD_DT = "password";
	public static final String STORED_USERNAME_DT = "username";
	public static final String STORED_ID = "SI";
	public static String HOTLINE = "";
	public static final String adscount = "ads_count";
	public static String official_package_name = "";
	public static String installed_package_name = "";
	/**
	 * Set in onCreate from the secure Android id, or "dev-" plus the build serial when that id is
	 * null; it is also the fallback email.
	 */
	public static String devID;
	/**
	 * Template from the config, in which getUserLoginInfoByDev replaces %did% with devID.
	 */
	public static String userLoginInfoByDev = "";
	public static String email;
	public static String languages;
	public static String fanPage;
	public static int luckyTimed;

	public static int eventCode;
	public static boolean appInstalledFromPlayStore;
	public static boolean appAvailableOnPlayStore;
	/**
	 * loadConfig replaces these lists rather than mutating them, so a reference taken earlier
	 * keeps the old contents.
	 */
	public static List<Integer> disableGame = new ArrayList<Integer>();
	public static List<Integer> dailyBonus = new ArrayList<Integer>();

	// lucky golds time config
	public static List<String> luckyHours = new ArrayList<String>();
	/**
	 * Kept exactly as listed in the config; nothing here parses the hour strings.
	 */
	public static List<Integer> luckyGold = new ArrayList<Integer>();
	/**
	 * Defaults to dautruong and is only read in this class.
	 */
	public static Game gameApp = Game.dautruong;
	public static String fbrequestId = null;
	/**
	 * Stays null until a loaded config contains an "IAP" object.
	 */
	public static IAPI IAPi;
	public static LQ app;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("LQApplication", "OnStart");
		app = this;
		devID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		if (devID == null)
			devID = "dev-" + Build.SERIAL;
		email = devID;
		try {
			// Any failure while listing accounts is swallowed, so email stays devID; otherwise the
			// first com.google account name is used.
			Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
			if (accounts.length > 0)
				email = accounts[0].name;
		} catch (Exception e) {
		}
		initLanguage();
		// initLanguage runs first, so the stored "appLanguage" value overrides the game default
		// only when it exists.
		languages = PreferenceManager.getDefaultSharedPreferences(this).getString("appLanguage", languages);
		loadConfig();
	};

	/** Loads the config at getConfigUrl() (waits at most 4 s; a failed load keeps the defaults). */
	public static void loadConfig() {
		// Fields are assigned in order as they are parsed, so an exception part way leaves earlier
		// fields updated and later ones unchanged.
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection c = (HttpURLConnection) new URL(getConfigUrl()).openConnection();
					c.setConnectTimeout(3000);
					c.setReadTimeout(3000);
					// The \A delimiter makes next() return the whole body; an empty body becomes
					// "", which JSONObject rejects, so the catch keeps every current value.
					Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
					JSONObject o = new JSONObject(in.hasNext() ? in.next() : "");
					c.disconnect();
					// Passing the current value as the fallback leaves a field untouched when its
					// key is absent.
					HOTLINE = o.optString("HOTLINE", HOTLINE);
					fanPage = o.optString("fanPage", fanPage);
					eventCode = o.optInt("eventCode", eventCode);
					userLoginInfoByDev = o.optString("userLoginInfoByDev", userLoginInfoByDev);
					official_package_name = o.optString("official_package_name", official_package_name);
					appAvailableOnPlayStore = o.optBoolean("appAvailableOnPlayStore", appAvailableOnPlayStore);
					disableGame = ints(o.optJSONArray("disableGame"), disableGame);
					dailyBonus = ints(o.optJSONArray("dailyBonus"), dailyBonus);
					luckyGold = ints(o.optJSONArray("luckyGold"), luckyGold);
					JSONArray h = o.optJSONArray("luckyHours");
					if (h != null) {
						List<String> l = new ArrayList<String>();
						for (int i = 0; i < h.length(); i++)
							l.add(h.getString(i));
						luckyHours = l;
					}
					// IAPI catches its own missing-flag errors, so an incomplete IAP object still
					// replaces IAPi with some flags left false.
					if (o.has("IAP"))
						IAPi = new IAPI(o.getJSONObject("IAP"));
				} catch (Exception e) {
					Log.i("LQApplication", "config not loaded: " + e);
				}
			}
		};
		t.start();
		try {
			// Blocks the caller for at most 4 s, which is less than the two 3 s timeouts combined;
			// a thread still running goes on and may assign fields after this returns.
			t.join(4000);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * A missing array returns def itself; an element that cannot be read as an int throws
	 * JSONException, which aborts the rest of the load.
	 */
	private static List<Integer> ints(JSONArray a, List<Integer> def) throws JSONException {
		if (a == null)
			return def;
		List<Integer> l = new ArrayList<Integer>();
		for (int i = 0; i < a.length(); i++)
			l.add(a.getInt(i));
		return l;
	}

	public static void initLanguage() {
		// c3kh gets CAMBODIAN, c3lao gets LAO, and every other game gets VIETNAMESE.
		if (LQ.gameApp == Game.c3kh)
			LQ.languages = Languages.CAMBODIAN;
		else if (LQ.gameApp == Game.c3lao)
			LQ.languages = Languages.LAO;
		else
			LQ.languages = Languages.VIETNAMESE;
	}

	public static String getCoin() {
		// langquat uses "AG", and every other game uses "Gold".
		return (gameApp == Game.langquat ? "AG" : gameApp == Game.dautruong ? "Gold"
				: "Gold");
	}

	public static String getConfigUrl() {
		// One config URL per game, with fun52 taking the final branch.
		return (gameApp == Game.langquat ? "http://services.alpha.example/mservices/alphaconfig.html"
				: gameApp == Game.dautruong ? "http://mobile.beta.example/betaconfig.json" :
					gameApp ==Game.c3? "http://mservices.gamma.example/gammaconfig.json" 
				:gameApp ==Game.c3kh? "http://mservices.gamma.example/gammakhconfig.json": 
					gameApp ==Game.c3lao?"http://mservices.gamma.example/gammalaoconfig.json" : "http://mservices.delta.example/deltaconfig.json");
	}

	public static String getHistoryXoso() {
		// c3, c3kh and c3lao share one prefix, which ends in uid=.
		return (gameApp == Game.langquat ? "http://services.alpha.example/ServiceGame/XosoHistory.aspx?uid="
				: gameApp == Game.dautruong ? "http://services.beta.example/ServiceGame/XosoHistory.aspx?uid=" 
				: gameApp == Game.c3||gameApp == Game.c3kh|| gameApp == Game.c3lao ? "http://services.gamma.example/XosoHistory.aspx?uid=" 
						: "http://services.delta.example/XosoHistory.aspx?uid=");
	}

	public static String getTyGiaURL() {
		return (gameApp == Game.langquat ?"http://services.alpha.example/mservices/tygiaalpha2.html": 
				gameApp == Game.dautruong ? "http://mobile.beta.example/tygiabeta.html"
				:gameApp ==Game.c3? "http://mservices.gamma.example/tygiagamma.html" :
					gameApp ==Game.c3kh? "http://mservices.gamma.example/tygiagamma.html" : 
						gameApp ==Game.c3lao? "http://mservices.gamma.example/tygiagammalao.html" :"http://mservices.delta.example/tygiadelta.html");
	}

	public static String getExperienceURL() 
	{
		// langquat has its own prefix, and all other games share the second one.
		return gameApp == Game.langquat ? "http://services.alpha.example/ServiceGame/UserExp.aspx?u="
				: gameApp == Game.dautruong ? "http://services.beta.example/ServiceGame/UserExp.aspx?u="
				: "http://services.beta.example/ServiceGame/UserExp.aspx?u=";

	}

	public static String getLinkThongbao() {
		return gameApp == Game.langquat || gameApp == Game.dautruong ? 
				 "http://news.beta.example" : "http://news.beta.example";
	}

	public static String getLinkBongDa() {
		return gameApp == Game.langquat ? "http://services.alpha.example/ServiceGame/Football.aspx?type=1"
				: gameApp == Game.dautruong ? "http://services.beta.example/ServiceGame/Football.aspx?type=1" : 
					gameApp ==Game.c3||gameApp ==Game.c3kh||gameApp ==Game.c3lao? "http://services.gamma.example/Football.aspx?type=1"
				: "http://services.delta.example/Football.aspx?type=1";

	}

	public static String getLinkVeso() {
		// Unlike the other history links, this appends the current user id from User.getInstance()
		// itself.
		return gameApp == Game.dautruong ?"http://services.beta.example/ServiceGame/NumberLuckyHistory.aspx?uid="+User.getInstance().get_userid():
			"http://services.beta.example/ServiceGame/NumberLuckyHistory.aspx?uid="+User.getInstance().get_userid();
	}

	public static String getAppName() {
		// The three c3 variants share one name, and fun52 takes the last.
		return (gameApp == Game.langquat ? "Làng Quạt"
				: gameApp == Game.dautruong ? "Đấu Trường" 
						: gameApp ==Game.c3||gameApp ==Game.c3kh ||gameApp ==Game.c3lao ? "Game 3C"
				: "52Fun");
	}

	public static String getLinkBankConfig() {
		return gameApp == Game.langquat ? "http://mobile.beta.example/bankbeta.json"
				: gameApp == Game.dautruong ? "http://mobile.beta.example/bankbeta.json"
				:gameApp == Game.c3|| gameApp==Game.c3kh? "http://mservices.gamma.example/bankgamma.json":
					gameApp ==Game.c3lao?"http://mservices.gamma.example/bankgamma.json"
				: "http://mservices.delta.example/bankdelta.json";
	}
	

	public static String getAdminMail() {
		return (gameApp == Game.langquat ? "adminAlpha"
				: gameApp == Game.dautruong ? "adminbeta" 
						: gameApp ==Game.c3||gameApp ==Game.c3kh||gameApp ==Game.c3lao ? "admingamma"
				: "admindelta");
	}

	public static int getCardDrawable() {
		
		// Every branch returns R.drawable.card.
		return gameApp == Game.langquat ? R.drawable.card 
				: gameApp == Game.dautruong ? R.drawable.card 
				: R.drawable.card;
	}

	public static boolean isCirclePictureStyle() {

		// Of the six Game values, only dautruong gets true.
		return gameApp == Game.langquat || gameApp == Game.c3 || gameApp == Game.fun52||gameApp == Game.c3kh||gameApp == Game.c3lao ? false : true;
	}

	public static String getLinkPayment() {
		// The c3lao link ends in user= instead of userid=.
		return gameApp == Game.langquat ? "http://game.alpha.example/mpayment/card.php?userid="
				: gameApp == Game.dautruong ? "http://payment.beta.example/card.php?userid=" 
						: gameApp == Game.c3||gameApp ==Game.c3kh? "http://payment.gamma.example/card.php?userid=" 
					: gameApp == Game.c3lao? "http://203.0.113.10:8080/Card.php?user=":"http://payment.delta.example/card.php?userid=";
	}

	public static String getLinkCashoutTheNap() {
		return gameApp == Game.langquat ?"http://mservices.gamma.example/thecaogamma.json": 
			gameApp == Game.dautruong ? "http://mservices.gamma.example/thecaogamma.json" 
			:gameApp == Game.c3||gameApp == Game.c3kh ? "http://mservices.gamma.example/thecaogamma.json" 
					: gameApp ==Game.c3lao? "http://mservices.gamma.example/thecaogammalao.json":
						"http://mservices.delta.example/thecaodelta.json";
	}

	public static String getLinkCashoutVatPham() {
		return gameApp == Game.langquat ?"http://mservices.gamma.example/thecaogamma.json"
				: gameApp == Game.dautruong? "http://mservices.gamma.example/thecaogamma.json" 
						: gameApp == Game.c3||gameApp ==Game.c3kh||gameApp ==Game.c3lao? "http://mservices.gamma.example/doithuonggamma.json" 
						: "http://mservices.delta.example/doithuongdelta.json";
	}

	public static String getUserLoginInfoByDev() {
		// String.replace substitutes devID for every occurrence of %did%.
		return userLoginInfoByDev.replace("%did%", LQ.devID);
	}

	public static String getTopVeSoLive() {
		return (LQ.gameApp == Game.langquat ? "http://bacay.alpha.example/ServiceGame/XosoHistorytop.aspx?typexs=1"
				: "http://bacay.alpha.example/ServiceGame/XosoHistorytop.aspx?typexs=1");
	}

	public static String getHistoryVeSo() {
		// The %uid% placeholder is returned unfilled, unlike getLinkVeso.
		return (LQ.gameApp == Game.langquat ? "http://bacay.alpha.example/ServiceGame/XosoHistory.aspx?uid=%uid%&typexs=1"
				: LQ.gameApp == Game.dautruong ? "http://services.beta.example/ServiceGame/XosoHistory.aspx?uid=%uid%&typexs=1"
						: "http://bacay.alpha.example/ServiceGame/XosoHistory.aspx?uid=%uid%&typexs=1");
	}

	public static String getListEventBaiMayMan() {
		return LQ.gameApp == Game.langquat ?"http://services.alpha.example/ServiceGame/BaimaymanListEvent.aspx"
				: LQ.gameApp == Game.dautruong ?"http://services.beta.example/ServiceGame/BaimaymanListEvent.aspx"
				:"http://services.alpha.example/ServiceGame/BaimaymanListEvent.aspx";
	}

	public static String getPreTablesUrl() {
		return gameApp == Game.langquat ? "http://services.alpha.example/mservices/pretables.json"
				: gameApp == Game.dautruong ? "http://mobile.beta.example/pretables.json"
				: gameApp ==Game.c3? "http://mservices.gamma.example/pretables.json" 
						: gameApp ==Game.c3kh ||gameApp ==Game.c3lao ? "http://mservices.gamma.example/pretables.json" :
							"http://mservices.delta.example/pretables.json" ;
	}

	/**
	 * The six values gameApp can hold, which the getters above choose between.
	 */
	public static enum Game {
		langquat, dautruong, c3, fun52,c3kh,c3lao
	}
	public static String getCurrency()
	{
		// "LAK" is returned for c3lao, and "VNĐ" for every other game.
		return gameApp == Game.c3lao? "LAK":"VNĐ";
	}
	/**
	 * initLanguage uses three of these codes, while the appLanguage preference can supply any
	 * string.
	 */
	public class Languages {

		public static final String VIETNAMESE = "vi";
		public static final String ENGLISH = "en_US";
		public static final String CAMBODIAN = "kh";
		public static final String LAO = "la"; 
		public static final String THAILAND = "tha";
		public static final String INDONESIA = "ind";

	}

}
