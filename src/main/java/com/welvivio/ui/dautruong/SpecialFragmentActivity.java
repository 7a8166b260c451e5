/*
 * Hosts one of several tabbed screens inside a ViewPager; the integer CODE extra of the launching
 * intent picks which screen. The pages are SFragment instances kept in frags, and the tab row is
 * the Button array tabs, indexed in step with frags. onCreate picks a layout by LQ.gameApp, fills
 * frags and tabs for the code, and routes both pager swipes and tab clicks to selectView. It then
 * styles the tabs through initUI, which must run after the buttons are added to layout_button.
 * MyAdapter serves the prebuilt fragments and, for the mailbox, cashout and chat codes, attaches
 * their arguments when each page is first requested. Results arrive through handler, bound to User
 * in onResume, and through public update methods that look up the matching fragment by class with
 * getFragment.
 */
package com.welvivio.ui.dautruong;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnovel.facts.baimayman.CompetitionFragment;
import com.selnovel.facts.baimayman.PlayingFragment;
import com.selnovel.facts.bank.BankingLoanFragment;
import com.selnovel.facts.bank.BankingTransferFragment;
import com.selnovel.facts.bank.FNhanAG;
import com.selnovel.facts.bongda.BongDa_fragment_1;
import com.selnovel.facts.bongda.BongDa_fragment_2;
import com.selnovel.facts.bongda.BongDa_fragment_3;
import com.selnovel.facts.mail.FMail;
import com.selnovel.facts.mail.FSoanThu;
import com.selnovel.facts.payment.NapBTygiaFragment;
import com.selnovel.facts.payment.NapSMSFragment;
import com.selnovel.facts.payment.NapSMSFragment2;
import com.selnovel.facts.payment.NapTheFragment;
import com.selnovel.facts.personalInfo.PI_fragment_3;
import com.selnovel.facts.personalInfo.PI_fragment_4;
import com.selnovel.facts.xoso.XoSoDatCuoc;
import com.selnovel.facts.xoso.XoSoGioiThieu;
import com.selnovel.facts.xoso.XosoKetQua;
import com.selnovel.logic.GameType;
import com.selnovel.logic.LQ;
import com.selnovel.logic.LQ.Game;
import com.selnovel.logic.SFragment;
import com.selnovel.logic.User;
import com.selnovel.ui.dialogs.OnDialogButtonClickListener;
import com.selnovel.ui.dialogs.SDialog;
import com.selnovel.util.Log;
import com.selnovel.util.OnclickWithSoundListener;
import com.selnovel.util.UtilGame;
import com.welvivio.inapppurchase.InAppPurchase;
import com.welvivio.inapppurchase.util.IabHelper;
import com.welvivio.ui.langquat.SActivity;
import com.welvivio.ui.threeC.FCashout_TheNap;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Date;
import java.util.List;

import liengonline.game.com.R;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialFragmentActivity extends SActivity {
	/**
	 * Tag for the Log.d calls in onActivityResult.
	 */
	private static final String TAG = "SpecialFragmentActivity";
	/**
	 * Intent extra key holding the screen code; onCreate falls back to BANKAPP when the extra is
	 * absent.
	 */
	public static final String CODE = "appcode";
	/**
	 * Screen codes read from the CODE extra; onCreate's switch and MyAdapter.getItem branch on
	 * them to choose pages, titles and page arguments.
	 */
	public static final int BANKAPP = 11, PERSONALAPP = 12, XOSOAPP = 13,
			HELP = 14, BONGDA = 15, NAPTIEN = 16, TOP_CAOTHU_THEOGAME = 17,
			THONGBAO = 18, FANPAGE = 19, TOPGAME = 20, CASHOUT = 21,
			MAILBOX = 22, BAIMAYMAN = 23, CHATROOM = 24, NHANAG_INBOX = 31;

	/**
	 * Set by MyAdapter.getItem for the chat screen to the type of the page most recently created,
	 * which is not necessarily the page on screen; getChatType derives the type from the visible
	 * page instead.
	 */
	public int chattyperead, chattypesend;
	public static int BANKING_ACTION = 102;
	/**
	 * Amount that the 112 message and updateMoneyTranfer subtract from the user's balance; it
	 * starts at zero and is not assigned anywhere in this class.
	 */
	public int ag = 0;

	String TabFragmentB;
	String txt_pass;
	String txt_repass;
	String txt_repass2;
	String usename;

	/**
	 * Only looked up for the langquat layout, where it carries the per-code background.
	 */
	ViewGroup root;
	ImageView close;


	/**
	 * Page fragments, index-aligned with tabs; MyAdapter, getFragment and the current-page helpers
	 * all read this array, so it must be filled before the adapter is set.
	 */
	SFragment[] frags;
	public ViewPager mPager;
	Button tabs[];
	LinearLayout layout_button;
	RelativeLayout re_title;

	private MyAdapter mAdapter;

	/**
	 * Builds the whole screen in a fixed order: layout by app, views, per-code pages and tabs, tab
	 * insertion, adapter and listeners, styling, then the initial selection. Reordering breaks
	 * initUI, which needs the tabs already inside layout_button, and selectView, which needs tabs
	 * and the adapter in place.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any code missing from the intent becomes BANKAPP, so a bare launch shows the bank
		// screen.
		code = getIntent().getIntExtra(CODE, SpecialFragmentActivity.BANKAPP);

		// The content view depends on which app family LQ.gameApp names; every view looked up
		// below must exist in the chosen layout.
		if (LQ.gameApp == LQ.Game.dautruong)
			this.setContentView(R.layout.banking_dautruong);
		else if (LQ.gameApp == LQ.Game.c3lao || LQ.gameApp == LQ.Game.c3
				|| LQ.gameApp == LQ.Game.c3kh) {
			this.setContentView(R.layout.xoso_3c);
		} else if (LQ.gameApp == LQ.Game.langquat) {
			this.setContentView(R.layout.activity_bongda);

			root = (ViewGroup) findViewById(R.id.root);
			// For langquat the football screen gets its own background and every other code shares
			// the generic game background.
			if (code == BONGDA)
				root.setBackgroundResource(R.drawable.bongda_bg);
			else
				root.setBackgroundResource(R.drawable.game_bg_res);

		} else if (LQ.gameApp == LQ.Game.fun52)
			this.setContentView(R.layout.bank_52fun);

		close = (ImageView) this.findViewById(R.id.close);
		mPager = (ViewPager) this.findViewById(R.id.viewpager);
		layout_button = (LinearLayout) this.findViewById(R.id.layout_button);
		re_title = (RelativeLayout) this.findViewById(R.id.re_title);
		// The close button simply finishes the activity; no result is set.
		close.setOnClickListener(new OnclickWithSoundListener() {

			@Override
			public void OnClickWithSound(View v) {
				finish();
			}
		});

		// Some layouts have no title view, so every case checks title for null before setting
		// text.
		TextView title = ((TextView) findViewById(R.id.txt_title));

		// Only the bank case uses this bundle, handing FNhanAG mailType 12; the mailbox screen's
		// FNhanAG gets its type later in MyAdapter.getItem.
		Bundle bundle = new Bundle();

		// For the 3C family, the football screen gets its own background, and the two ranking
		// screens and the lottery screen share bg_xephang_3c.
		if (LQ.gameApp == Game.c3 || LQ.gameApp == Game.c3kh
				|| LQ.gameApp == Game.c3lao) {
			if (code == SpecialFragmentActivity.BONGDA)
				((RelativeLayout) findViewById(R.id.root))
						.setBackgroundResource(R.drawable.bg_bongda_3c);
			if (code == SpecialFragmentActivity.TOPGAME)
				((RelativeLayout) findViewById(R.id.root))
						.setBackgroundResource(R.drawable.bg_xephang_3c);
			if (code == SpecialFragmentActivity.TOP_CAOTHU_THEOGAME)
				((RelativeLayout) findViewById(R.id.root))
						.setBackgroundResource(R.drawable.bg_xephang_3c);
			if (code == SpecialFragmentActivity.XOSOAPP)
				((RelativeLayout) findViewById(R.id.root))
						.setBackgroundResource(R.drawable.bg_xephang_3c);
		}

		// Each case creates tabs and frags of equal length and sets the pager's offscreen limit.
		// With a limit of at least the page count minus one, every page stays alive once created,
		// so the fragments keep their state while the user switches tabs.
		switch (code) {
		case SpecialFragmentActivity.BANKAPP:
			if (title != null)
				title.setText(R.string.c3_txt_bank);
			tabs = new Button[2];
			for (int i = 0; i < tabs.length; i++)
				tabs[i] = new Button(this);
			frags = new SFragment[2];
			frags[0] = new FNhanAG();
			bundle.putInt("mailType", 12);
			frags[0].setArguments(bundle);
			frags[1] = new BankingTransferFragment();
			// Both bank tab labels end with the app's coin name from LQ.getCoin.
			tabs[0].setText(getString(R.string.c3_bank_txt_nhangold) + " "
					+ LQ.getCoin());
			tabs[1].setText(getString(R.string.c3_bank_txt_chuyengold) + " "
					+ LQ.getCoin());
			mPager.setOffscreenPageLimit(2);
			break;

		case SpecialFragmentActivity.PERSONALAPP:
			if (title != null)
				title.setText(R.string.c3_setting_txt_canhan);
			// When the login name equals "3" the account tab (PI_fragment_3) is left out, giving
			// info and avatar pages only; otherwise three pages are built.
			if (User.getInstance().getLoginname().equalsIgnoreCase("3")) {
				tabs = new Button[2];
				for (int i = 0; i < tabs.length; i++)
					tabs[i] = new Button(this);
				frags = new SFragment[2];
				frags[0] = new FInfo();
				frags[1] = new PI_fragment_4();
				tabs[0].setText(R.string.c3_canhan_txt_thongtin);
				tabs[1].setText(R.string.c3_canhan_txt_avatar);
				mPager.setOffscreenPageLimit(2);
			} else {
				tabs = new Button[3];
				for (int i = 0; i < tabs.length; i++)
					tabs[i] = new Button(this);

				frags = new SFragment[3];
				frags[0] = new FInfo();
				frags[1] = new PI_fragment_3();
				frags[2] = new PI_fragment_4();

				tabs[0].setText(R.string.c3_canhan_txt_thongtin);
				tabs[1].setText(R.string.c3_bank_taikhoan);
				tabs[2].setText(R.string.c3_canhan_txt_avatar);
				mPager.setOffscreenPageLimit(3);
				break;
			}
			break;
		case SpecialFragmentActivity.XOSOAPP:
			if (title != null)
				title.setText(R.string.c3_xoso_title);

			// Four lottery pages: results, betting (XoSoDatCuoc, which the 678 message updates),
			// introduction and tickets.
			tabs = new Button[4];
			for (int i = 0; i < tabs.length; i++) {
				tabs[i] = new Button(this);
			}
			frags = new SFragment[4];
			frags[0] = new XosoKetQua();
			frags[1] = new XoSoDatCuoc();
			frags[2] = new XoSoGioiThieu();
			frags[3] = new FVeso_LQ();

			tabs[0].setText(R.string.c3_xoso_ketqua);
			tabs[1].setText(R.string.c3_roulette_txt_datcuoc);
			tabs[2].setText(R.string.c3_xoso_gioithieu);
			tabs[3].setText(R.string.c3_xoso_veso);
			mPager.setOffscreenPageLimit(4);
			break;

		case SpecialFragmentActivity.HELP:
		case SpecialFragmentActivity.FANPAGE:

			if (title != null)
				title.setText(R.string.c3_help_txt_trogiup);
			// Page count by app: dautruong gets 5, the 3C family 3, and any other app 4. For
			// example, a c3kh help screen gets rules, terms and guide only.
			int size = 4;
			if (LQ.gameApp == LQ.Game.dautruong) {
				size = 5;
			}

			if (LQ.gameApp == Game.c3 || LQ.gameApp == Game.c3kh
					|| LQ.gameApp == Game.c3lao) {
				size = 3;

			}
			tabs = new Button[size];
			for (int i = 0; i < tabs.length; i++) {
				tabs[i] = new Button(this);
			}
			frags = new SFragment[size];
			frags[0] = new FLuatChoi();
			tabs[0].setText(R.string.c3_help_txt_luatchoi);
			frags[1] = new FDieuKhoan();
			tabs[1].setText(R.string.c3_help_txt_dieukhoan);

			frags[2] = new FHuongDan();
			tabs[2].setText(R.string.c3_help_txt_huongdan);

			// The Fanpage page exists only when size is above 3, and the feedback page only above
			// 4, which only dautruong reaches.
			if (size > 3) {
				frags[3] = new FFanpage();
				tabs[3].setText("Fanpage");
			}

			if (size > 4) {
				frags[4] = new FGopY();
				tabs[4].setText("Góp ý");
			}

			mPager.setOffscreenPageLimit(size);

			break;
		case SpecialFragmentActivity.BONGDA:
			if (title != null)
				title.setText(R.string.c3_bongda_txt_title);
			tabs = new Button[3];
			for (int i = 0; i < tabs.length; i++)
				tabs[i] = new Button(this);
			frags = new SFragment[3];
			frags[0] = new BongDa_fragment_1();
			frags[1] = new BongDa_fragment_2();
			frags[2] = new BongDa_fragment_3();

			tabs[0].setText(R.string.c3_bongda_txt_live);
			tabs[1].setText(R.string.c3_bongda_txt_history);
			tabs[2].setText(R.string.c3_bongda_txt_winer);
			mPager.setOffscreenPageLimit(3);
			break;
		case SpecialFragmentActivity.NAPTIEN:
			if (title != null)
				title.setText(R.string.c3_nap_txt_naptien);
			tabs = new Button[3];
			for (int i = 0; i < tabs.length; i++)
				tabs[i] = new Button(this);

			frags = new SFragment[3];
			frags[0] = new NapTheFragment();
			// The SMS top-up page variant depends on User.isDualSim.
			frags[1] = User.isDualSim ? new NapSMSFragment()
					: new NapSMSFragment2();
			frags[2] = new NapBTygiaFragment();
			tabs[0].setText(R.string.c3_nap_txt_napthe);
			tabs[1].setText(R.string.c3_nap_txt_sms);
			tabs[2].setText(R.string.c3_nap_txt_tygia);
			mPager.setOffscreenPageLimit(3);
			break;
		case SpecialFragmentActivity.TOP_CAOTHU_THEOGAME:
			if (title != null)
				title.setText(getString(R.string.c3_topcaothuthang));

			// Per-game rankings: each TopDT page gets its URL from buildLinkTopCT with that game's
			// GameType id. c3lao shows four games and every other app seven.
			if (LQ.gameApp == Game.c3lao) {
				tabs = new Button[4];
				for (int i = 0; i < tabs.length; i++)
					tabs[i] = new Button(this);
				frags = new SFragment[4];

				frags[0] = new TopDT();
				((TopDT) frags[0]).updateLink(buildLinkTopCT(GameType.GAME_TIENLEN));

				frags[1] = new TopDT();
				((TopDT) frags[1]).updateLink(buildLinkTopCT(GameType.GAME_XITO));

				frags[2] = new TopDT();
				((TopDT) frags[2]).updateLink(buildLinkTopCT(GameType.GAME_BINH));

				frags[3] = new TopDT();
				((TopDT) frags[3]).updateLink(buildLinkTopCT(GameType.GAME_LIENG));

				tabs[0].setText(getString(R.string.c3_game_tienlen));
				tabs[1].setText(getString(R.string.c3_game_xito));
				tabs[2].setText(getString(R.string.c3_game_binh));
				tabs[3].setText(getString(R.string.c3_game_lieng));

				mPager.setOffscreenPageLimit(4);
			} else {
				tabs = new Button[7];
				for (int i = 0; i < tabs.length; i++)
					tabs[i] = new Button(this);
				frags = new SFragment[7];

				frags[0] = new TopDT();
				((TopDT) frags[0]).updateLink(buildLinkTopCT(GameType.GAME_TIENLEN));

				frags[1] = new TopDT();
				((TopDT) frags[1]).updateLink(buildLinkTopCT(GameType.GAME_TALA));

				frags[2] = new TopDT();
				((TopDT) frags[2]).updateLink(buildLinkTopCT(GameType.GAME_XITO));

				frags[3] = new TopDT();
				((TopDT) frags[3]).updateLink(buildLinkTopCT(GameType.GAME_BINH));

				frags[4] = new TopDT();
				((TopDT) frags[4]).updateLink(buildLinkTopCT(GameType.GAME_SAM));

				frags[5] = new TopDT();
				((TopDT) frags[5]).updateLink(buildLinkTopCT(GameType.GAME_LIENG));

				frags[6] = new TopDT();
				((TopDT) frags[6]).updateLink(buildLinkTopCT(GameType.GAME_CHAN));

				tabs[0].setText(getString(R.string.c3_game_tienlen));
				tabs[1].setText(getString(R.string.c3_game_tala));
				tabs[2].setText(getString(R.string.c3_game_xito));
				tabs[3].setText(getString(R.string.c3_game_binh));
				tabs[4].setText(getString(R.string.c3_game_sam));
				tabs[5].setText(getString(R.string.c3_game_lieng));
				tabs[6].setText(getString(R.string.c3_game_chan));
				mPager.setOffscreenPageLimit(7);

				break;
			}
			break;
		case SpecialFragmentActivity.THONGBAO:
			if (title != null)
				title.setText("Sự kiện");
			tabs = new Button[2];
			for (int i = 0; i < tabs.length; i++)
				tabs[i] = new Button(this);
			frags = new SFragment[2];
			frags[0] = new FThongbao();
			frags[1] = new FVeSo();
			tabs[0].setText("Sự kiện");
			tabs[1].setText("Gift Code");
			mPager.setOffscreenPageLimit(2);
			break;
		case SpecialFragmentActivity.TOPGAME:
			if (title != null)
				title.setText(R.string.c3_topcaothu_txt_title);
			tabs = new Button[5];
			for (int i = 0; i < tabs.length; i++)
				tabs[i] = new Button(this);

			frags = new SFragment[5];
			frags[0] = new TopDT();
			((TopDT) frags[0]).updateLink(buildLinkTopNgay());
			frags[1] = new TopDT();
			((TopDT) frags[1]).updateLink(buildLinkTopTuan());
			frags[2] = new TopDT();
			((TopDT) frags[2]).updateLink(buildLinkTopThang());
			frags[3] = new TopDT();
			((TopDT) frags[3]).updateLink(buildLinkTopHomqua());

			frags[4] = new TopDT();
			((TopDT) frags[4]).updateLink(buildLinkTopGT());

			tabs[0].setText(R.string.c3_topcaothu_txt_ngay);
			tabs[1].setText(R.string.c3_topcaothu_txt_tuan);
			tabs[2].setText(R.string.c3_topcaothu_txt_thang);
			tabs[3].setText(R.string.c3_topcaothu_txt_homqua);
			tabs[4].setText(R.string.c3_top_giaithuong_txt);
			mPager.setOffscreenPageLimit(5);
			break;
		case SpecialFragmentActivity.CASHOUT:
			if (title != null)
				title.setText(R.string.c3_homeoption_doithuong);
			// The cashout tabs depend on LQ.disableGame. If GAME_DOITHUONG_VATPHAM is disabled,
			// only the card tab shows; otherwise, if GAME_DOITHUONG_THECAO is disabled, only the
			// item tab shows; otherwise both show. Every page is an FCashout_TheNap, told apart
			// only by the "type" argument that MyAdapter.getItem sets.
			if (LQ.disableGame.contains(GameType.GAME_DOITHUONG_VATPHAM)) {
				tabs = new Button[1];
				tabs[0] = new Button(this);
				tabs[0].setText(R.string.c3_cashout_txt_thecao);

				frags = new SFragment[1];
				frags[0] = new FCashout_TheNap();
			} else if (LQ.disableGame.contains(GameType.GAME_DOITHUONG_THECAO)) {
				tabs = new Button[1];
				tabs[0] = new Button(this);
				tabs[0].setText(R.string.c3_cashout_txt_vatpham);

				frags = new SFragment[1];
				frags[0] = new FCashout_TheNap();
			} else {
				tabs = new Button[2];
				for (int i = 0; i < tabs.length; i++)
					tabs[i] = new Button(this);
				frags = new SFragment[2];
				frags[0] = new FCashout_TheNap();
				frags[1] = new FCashout_TheNap();
				tabs[0].setText(R.string.c3_cashout_txt_vatpham);
				tabs[1].setText(R.string.c3_cashout_txt_thecao);
			}
			// The limit follows the one or two tabs chosen above.
			mPager.setOffscreenPageLimit(tabs.length);
			break;
		case SpecialFragmentActivity.MAILBOX:
			if (title != null)
				title.setText("Hòm thư");
			tabs = new Button[3];
			for (int i = 0; i < tabs.length; i++)
				tabs[i] = new Button(this);
			frags = new SFragment[3];
			// The compose page is updated before it is attached to the pager.
			frags[0] = new FSoanThu();
			((FSoanThu) frags[0]).update();
			frags[1] = new FNhanAG();
			frags[2] = new FMail();
			tabs[0].setText("Soạn thư");
			tabs[1].setText("Hệ thống");
			tabs[2].setText("Người chơi");
			mPager.setOffscreenPageLimit(3);
			break;
		case SpecialFragmentActivity.BAIMAYMAN:
			if (title != null)
				title.setText("Bài may mắn");
			// On langquat, the lucky-card screen puts PlayingFragment at index 0 and
			// CompetitionFragment at index 1, the fixed positions update() casts to. That is why
			// update() runs only for langquat. Dautruong gets two pages without the competition
			// page.
			if (LQ.gameApp == Game.langquat) {
				tabs = new Button[3];
				for (int i = 0; i < tabs.length; i++)
					tabs[i] = new Button(this);

				frags = new SFragment[3];
				frags[0] = new PlayingFragment();
				frags[1] = new CompetitionFragment();
				frags[2] = new FHuongDan_BaiMayMan();
				tabs[0].setText("Chơi");
				tabs[1].setText("Đua top");
				tabs[2].setText("Giới thiệu");
				mPager.setOffscreenPageLimit(3);
			} else if (LQ.gameApp == Game.dautruong) {
				tabs = new Button[2];
				for (int i = 0; i < tabs.length; i++)
					tabs[i] = new Button(this);

				frags = new SFragment[2];
				frags[0] = new PlayingFragment();
				frags[1] = new FHuongDan_BaiMayMan();
				tabs[0].setText("Chơi");
				tabs[1].setText("Giới thiệu");
				mPager.setOffscreenPageLimit(2);
			}
			break;
		case SpecialFragmentActivity.CHATROOM:
			if (title != null)
				title.setText("Chat Room");
			tabs = new Button[4];
			for (int i = 0; i < tabs.length; i++)
				tabs[i] = new Button(this);

			frags = new SFragment[4];
			// Four identical chat fragments differ only by the "type" argument that
			// MyAdapter.getItem gives each position.
			frags[0] = new FChatRom();
			frags[1] = new FChatRom();
			frags[2] = new FChatRom();
			frags[3] = new FChatRom();
			tabs[0].setText("Game");
			tabs[1].setText("Thế giới");
			tabs[2].setText("Riêng");
			tabs[3].setText("Tất cả");
			// Unlike the other screens, the chat pager keeps only one page on each side of the
			// current one alive.
			mPager.setOffscreenPageLimit(1);
			break;
		}

		// Adding the buttons to the LinearLayout gives them LinearLayout.LayoutParams, which
		// initUI casts and edits, so this must come before initUI.
		for (Button tab : tabs)
			layout_button.addView(tab);

		mAdapter = new MyAdapter(this.getSupportFragmentManager());

		mPager = (ViewPager) findViewById(R.id.viewpager);
		mPager.setAdapter(mAdapter);
		// Swipes call selectView, as tab taps do below, so the highlighted tab always matches the
		// shown page.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {
				selectView(pos);

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		for (int i = 0; i < tabs.length; i++) {
			// Copying the loop index into a final local gives each click listener its own
			// position.
			final int index = i;
			tabs[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					selectView(index);
				}
			});
		}
		initUI();

		// Only the langquat lucky-card layout has the PlayingFragment and CompetitionFragment pair
		// that update() fills from the server.
		if (code == BAIMAYMAN && LQ.gameApp == Game.langquat)
			update();

		// The fanpage code opens page 3 (the Fanpage tab from the help setup), the mailbox opens
		// page 1 (system mail), and all others open page 0.
		if (code == FANPAGE)
			selectView(3);
		else if (code == MAILBOX)
			selectView(1);
		else
			selectView(0);
	}

	/**
	 * Resets every tab to the app's normal style, restyles the tab at pos as selected, then
	 * scrolls the pager to pos with animation. pos must be a valid index into tabs.
	 */
	public void selectView(int pos) {
		if (LQ.gameApp == LQ.Game.dautruong) {
			for (Button sel : tabs)
				sel.setBackgroundResource(R.drawable.bg_bt_mail1);
			tabs[pos].setBackgroundResource(R.drawable.bg_bt_mail2);
		} else if (LQ.gameApp == Game.c3 || LQ.gameApp == Game.c3kh
				|| LQ.gameApp == Game.c3lao) {
			for (Button sel : tabs) {
				sel.setTextColor(Color.WHITE);
				sel.setBackgroundResource(R.drawable.btn_3c);
			}
			tabs[pos].setTextColor(0xff333333);
			tabs[pos].setBackgroundResource(R.drawable.btnchon_3c);
		} else if (LQ.gameApp == Game.langquat) {
			for (Button sel : tabs) {
				sel.setTextColor(Color.WHITE);
				sel.setBackgroundResource(R.drawable.setting_tab_item_bg);
			}
			tabs[pos].setTextColor(0xFFffe401);
			// On langquat, the football screen uses its own selected-tab background.
			tabs[pos]
					.setBackgroundResource(code == BONGDA ? R.drawable.bongda_tab_selected_bg
							: R.drawable.setting_tab_item_selected_bg);
		}

		else if (LQ.gameApp == Game.fun52) {
			for (Button sel : tabs)
				sel.setBackgroundResource(R.drawable.menu0_52fun);
			tabs[pos].setBackgroundResource(R.drawable.menuchon_52fun);
		}

		mPager.setCurrentItem(pos, true);
	}

	/**
	 * Sizes and styles the tab row, title and pager margins per app family. The tab width in dp
	 * shrinks as the tab count grows: dautruong uses 80, or 60 above five tabs; 3C uses 100, 80 at
	 * exactly five, and 70 above five; fun52 uses 100, or 70 from five up.
	 */
	public void initUI() {
		if (LQ.gameApp == LQ.Game.dautruong) {
			int TABSIZE = 80;
			if (tabs.length > 5)
				TABSIZE = 60;
			for (Button bt : tabs) {
				bt.setTextColor(0xFFf2c763);
				bt.setTypeface(typeface1);
				bt.setTextSize(SActivity.TEXTSIZE + 5);
				bt.setGravity(Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER_VERTICAL);
				bt.setPadding(1, 0, 1, dpyToPx(3));
				((LinearLayout.LayoutParams) bt.getLayoutParams()).leftMargin = dpyToPx(1);
				((LinearLayout.LayoutParams) bt.getLayoutParams()).rightMargin = dpyToPx(1);
				setViewWidthByDPx(bt, TABSIZE);
				// The width is set in dp first; the height then fills the tab row, whose height is
				// set after the loop.
				bt.getLayoutParams().height = LinearLayout.LayoutParams.FILL_PARENT;
			}
			setViewHeightByDPy(layout_button, 45);
			layout_button.setPadding(dpyToPx(11), dpyToPx(8), dpyToPx(11),
					dpyToPx(13));

			// In the dautruong layout the pager's parent is a RelativeLayout, so its margins are
			// edited through RelativeLayout.LayoutParams just below.
			setViewSizeByDPy(R.id.close, 32, 32);

			((RelativeLayout.LayoutParams) re_title.getLayoutParams()).topMargin = dpyToPx(15);

			 (( RelativeLayout.LayoutParams)mPager.getLayoutParams()).leftMargin=dpyToPx(15);
			 (( RelativeLayout.LayoutParams)mPager.getLayoutParams()).bottomMargin=dpyToPx(15);
			 (( RelativeLayout.LayoutParams)mPager.getLayoutParams()).rightMargin=dpyToPx(15);
			 (( RelativeLayout.LayoutParams)mPager.getLayoutParams()).topMargin=dpyToPx(3);
			
		} else if (LQ.gameApp == LQ.Game.c3 || LQ.gameApp == LQ.Game.c3kh
				|| LQ.gameApp == LQ.Game.c3lao) {
			int TABSIZE = 100;
			if (tabs.length == 5)
				TABSIZE = 80;
			if (tabs.length > 5) {
				TABSIZE = 70;
			}
			for (Button bt : tabs) {
				bt.setTextColor(Color.WHITE);
				bt.setTextSize(SActivity.TEXTSIZE);
				bt.setGravity(Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER_VERTICAL);
				bt.setPadding(1, 0, 1, 0);
				((LinearLayout.LayoutParams) bt.getLayoutParams()).leftMargin = dpyToPx(1);
				((LinearLayout.LayoutParams) bt.getLayoutParams()).rightMargin = dpyToPx(1);
				setViewWidthByDPx(bt, TABSIZE);
				bt.getLayoutParams().height = LinearLayout.LayoutParams.FILL_PARENT;
			}
			setViewHeightByDPy(layout_button, 37);
			layout_button.setPadding(0, dpyToPx(7), 0, 0);
			setViewSizeByDPy(close, 50, 42);
			setViewTextSize(findViewById(R.id.txt_title),
					SActivity.TEXTSIZE + 1);

			setViewHeightByDPy(re_title, 35);
			setMarginTopByRelativeByDpy(mPager, 5);

		} else if (LQ.gameApp == LQ.Game.langquat) {
			int TABSIZE = 90;
			// In the langquat layout the pager sits in a LinearLayout, so its margins inside this
			// loop are set through LinearLayout.LayoutParams.
			for (Button bt : tabs) {
				bt.setTextColor(Color.WHITE);
				bt.setTextSize(SActivity.TEXTSIZE-1);
				bt.setGravity(Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER_VERTICAL);
				bt.setPadding(1, 0, 1, 0);
				((LinearLayout.LayoutParams) bt.getLayoutParams()).leftMargin = dpyToPx(1);
				((LinearLayout.LayoutParams) bt.getLayoutParams()).rightMargin = dpyToPx(1);
				setViewWidthByDPx(bt, TABSIZE);
				bt.getLayoutParams().height = LinearLayout.LayoutParams.FILL_PARENT;
				
				((LinearLayout.LayoutParams) mPager.getLayoutParams()).leftMargin = dpyToPx(3);
				((LinearLayout.LayoutParams) mPager.getLayoutParams()).bottomMargin = dpyToPx(3);
				((LinearLayout.LayoutParams) mPager.getLayoutParams()).rightMargin = dpyToPx(3);
				((LinearLayout.LayoutParams) mPager.getLayoutParams()).topMargin = dpyToPx(3);
			}
			setViewHeightByDPy(layout_button, 36);
		}

		else if (LQ.gameApp == LQ.Game.fun52) {
			int TABSIZE = 100;
			if (tabs.length >= 5)
				TABSIZE = 70;
			for (Button bt : tabs) {
				bt.setTextColor(Color.WHITE);
				bt.setTextSize(SActivity.TEXTSIZE-1);
				bt.setGravity(Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER_VERTICAL);
				bt.setPadding(1, 0, 1, 0);
				((LinearLayout.LayoutParams) bt.getLayoutParams()).leftMargin = dpyToPx(1);
				((LinearLayout.LayoutParams) bt.getLayoutParams()).rightMargin = dpyToPx(1);
				// Sizes every tab to TABSIZE by 30 dp; the next line then replaces the height with
				// FILL_PARENT so each tab fills the 30 dp row.
				setViewsSizeByDPy(tabs, TABSIZE, 30);
				bt.getLayoutParams().height = LinearLayout.LayoutParams.FILL_PARENT;
			}
			setViewHeightByDPy(layout_button, 30);
			setViewSizeByDPy(findViewById(R.id.img_lb), 120, 30);
			setMarginTopByRelativeByDpy(findViewById(R.id.txt_title), 6);
		}
	}

	/**
	 * Reached from the 401 message; hands over to SActivity's forced-logout prompt.
	 */
	public void finishFA() {
		System.out.println("vao roi 2");
		forcedLogoutPromt();
	}

	/**
	 * Builds the monthly ranking page URL for one game by appending "?gid=" and gameID to a
	 * per-app base. Apps outside dautruong, the 3C family and fun52 get null, which is then passed
	 * to TopDT.updateLink.
	 */
	private String buildLinkTopCT(int gameID) {
		if (LQ.gameApp == LQ.Game.dautruong)
			return "http://services.alpha.example/ServiceGame/CTThang.aspx?gid="
					+ gameID;
		else if (LQ.gameApp == Game.c3 || LQ.gameApp == Game.c3kh
				|| LQ.gameApp == Game.c3lao)
			return "http://services.beta.example/CTThang.aspx?gid=" + gameID;
		else if (LQ.gameApp == Game.fun52)
			return "http://services.gamma.example/CTThang.aspx?gid=" + gameID;
		return null;
	}

	/**
	 * Builds the prize ranking page URL for the current User.gameId, with the same per-app
	 * branching; other apps get null.
	 */
	private String buildLinkTopGT() {
		if (LQ.gameApp == LQ.Game.dautruong)
			return "http://services.alpha.example/ServiceGame/CTDisplay.aspx?gid="
					+ User.gameId;
		else if (LQ.gameApp == Game.c3 || LQ.gameApp == Game.c3kh
				|| LQ.gameApp == Game.c3lao)
			return "http://services.beta.example/CTDisplay.aspx?gid="
					+ User.gameId;
		else if (LQ.gameApp == Game.fun52)
			return "http://services.gamma.example/CTDisplay.aspx?gid="
					+ User.gameId;
		return null;
	}

	/**
	 * Builds the daily ranking URL for User.gameId; other apps get null.
	 */
	private String buildLinkTopNgay() {
		if (LQ.gameApp == LQ.Game.dautruong)
			return "http://services.alpha.example/ServiceGame/CTTrongNgay.aspx?gid="
					+ User.gameId;
		else if (LQ.gameApp == Game.c3 || LQ.gameApp == Game.c3kh
				|| LQ.gameApp == Game.c3lao)
			return "http://services.beta.example/CTTrongNgay.aspx?gid="
					+ User.gameId;
		else if (LQ.gameApp == Game.fun52)
			return "http://services.gamma.example/CTTrongNgay.aspx?gid="
					+ User.gameId;
		return null;
	}

	/**
	 * Builds the weekly ranking URL for User.gameId; other apps get null.
	 */
	private String buildLinkTopTuan() {
		if (LQ.gameApp == LQ.Game.dautruong)
			return "http://services.alpha.example/ServiceGame/CTTuan.aspx?gid="
					+ User.gameId;
		else if (LQ.gameApp == Game.c3 || LQ.gameApp == Game.c3kh
				|| LQ.gameApp == Game.c3lao)
			return "http://services.beta.example/CTTuan.aspx?gid=" + User.gameId;
		else if (LQ.gameApp == Game.fun52)
			return "http://services.gamma.example/CTTuan.aspx?gid=" + User.gameId;
		return null;
	}

	/**
	 * Builds the monthly ranking URL for the current User.gameId rather than for an explicit game
	 * id.
	 */
	private String buildLinkTopThang() {
		if (LQ.gameApp == LQ.Game.dautruong)
			return "http://services.alpha.example/ServiceGame/CTThang.aspx?gid="
					+ User.gameId;
		else if (LQ.gameApp == Game.c3 || LQ.gameApp == Game.c3kh
				|| LQ.gameApp == Game.c3lao)
			return "http://services.beta.example/CTThang.aspx?gid=" + User.gameId;
		else if (LQ.gameApp == Game.fun52)
			return "http://services.gamma.example/CTThang.aspx?gid=" + User.gameId;
		return null;
	}

	/**
	 * Builds the previous-day ranking URL for User.gameId; other apps get null.
	 */
	private String buildLinkTopHomqua() {
		if (LQ.gameApp == LQ.Game.dautruong)
			return "http://services.alpha.example/ServiceGame/Cthomqua.aspx?gid="
					+ User.gameId;
		else if (LQ.gameApp == Game.c3 || LQ.gameApp == Game.c3kh
				|| LQ.gameApp == Game.c3lao)
			return "http://services.beta.example/Cthomqua.aspx?gid="
					+ User.gameId;
		else if (LQ.gameApp == Game.fun52)
			return "http://services.gamma.example/Cthomqua.aspx?gid=" + User.gameId;
		return null;
	}

	/**
	 * Builds the DaigiaNgay URL for User.gameId when the app is dautruong, c3, c3kh or fun52; any
	 * other app gets null.
	 */
	private String buildLinkTopDaigia() {
		if (LQ.gameApp == LQ.Game.dautruong)
			return "http://services.alpha.example/ServiceGame/DaigiaNgay.aspx?gid="
					+ User.gameId;
		else if (LQ.gameApp == Game.c3 || LQ.gameApp == Game.c3kh
				|| LQ.gameApp == Game.c3kh)
			return "http://services.beta.example/DaigiaNgay.aspx?gid="
					+ User.gameId;
		else if (LQ.gameApp == Game.fun52)
			return "http://services.gamma.example/DaigiaNgay.aspx?gid="
					+ User.gameId;
		return null;
	}

	/**
	 * Serves the fragments already built in frags instead of creating new ones.
	 * FragmentPagerAdapter calls getItem only when a position has no fragment yet, so the
	 * arguments set there are attached once, before the fragment is added.
	 */
	public class MyAdapter extends FragmentPagerAdapter {
		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// The page count is the length of frags, so frags must be set before the adapter is
			// attached.
			return frags.length;
		}

		@Override
		public Fragment getItem(int position) {
			// On the mailbox screen, position 1 (FNhanAG) gets mailType 10 and position 2 (FMail)
			// gets 11. These match the branch in inBoxRefresh, where 11 goes to FMail and any
			// other type goes to FNhanAG.
			if (code == MAILBOX) {
				if (position == 1) {
					Bundle bundle = new Bundle();
					bundle.putInt("mailType", 10);
					frags[position].setArguments(bundle);
				} else if (position == 2) {
					Bundle bundle = new Bundle();
					bundle.putInt("mailType", 11);
					frags[position].setArguments(bundle);
				}
			}
			// The single-page cashout variants ignore position and give page 0 the one enabled
			// type. With both enabled, position 0 gets VATPHAM and position 1 gets THECAO,
			// matching the tab labels set in onCreate.
			if (code == CASHOUT) {
				if (LQ.disableGame.contains(GameType.GAME_DOITHUONG_VATPHAM)) {
					Bundle bundle = new Bundle();
					bundle.putInt("type",
							FCashout_TheNap.THECAO);
					frags[position].setArguments(bundle);
				} else if (LQ.disableGame.contains(GameType.GAME_DOITHUONG_THECAO)) {
					Bundle bundle = new Bundle();
					bundle.putInt("type",
							FCashout_TheNap.VATPHAM);
					frags[position].setArguments(bundle);
				} else if (position == 0) {
					Bundle bundle = new Bundle();
					bundle.putInt("type",
							FCashout_TheNap.VATPHAM);
					frags[position].setArguments(bundle);
				} else if (position == 1) {
					Bundle bundle = new Bundle();
					bundle.putInt("type",
							FCashout_TheNap.THECAO);
					frags[position].setArguments(bundle);
				}

			}

			// The chat positions map to types 0→2, 1→1, 2→4 and 3→0, the same table getChatType
			// uses. The chattype fields end up holding whichever page was created last.
			if (code == CHATROOM) {
				if (position == 0) {
					Bundle bundle = new Bundle();
					bundle.putInt("type", 2);
					frags[position].setArguments(bundle);
					chattyperead = 2;
					chattypesend = 2;
				} else if (position == 1) {
					Bundle bundle = new Bundle();
					bundle.putInt("type", 1);
					frags[position].setArguments(bundle);
					chattyperead = 1;
					chattypesend = 1;
				} else if (position == 2) {
					Bundle bundle = new Bundle();
					bundle.putInt("type", 4);
					frags[position].setArguments(bundle);
					chattyperead = 4;
					chattypesend = 4;
				} else if (position == 3) {
					Bundle bundle = new Bundle();
					bundle.putInt("type", 0);
					frags[position].setArguments(bundle);
					chattyperead = 0;
					chattypesend = 0;
				}
			}
			return frags[position];
		}
	}

	/**
	 * Re-binds this activity's handler to User on every resume, so messages reach this screen
	 * while it is in front.
	 */
	@Override
	protected void onResume() {
		User.getInstance().bindUI(handler);
		super.onResume();
	}

	/**
	 * Screen code from the CODE extra; selectView, initUI and MyAdapter branch on it.
	 */
	int code = 0;
	/**
	 * Loan fragment told to switch its repay control by the 900 and 901 messages; the null checks
	 * let those messages update the balance without it.
	 */
	BankingLoanFragment loanAG = null;
	public int RESULT_CODE = 202;

	/**
	 * Every message first dismisses the waiting dialog, then branches on what. The callback
	 * returns true for any what value, handled or not, and returns false only if a branch throws,
	 * after printing the stack trace.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			try {
				if (dialogWaitting != null)
					dialogWaitting.dismiss();
				// Code 401 triggers the forced logout prompt through finishFA.
				if (msg.what == 401) {
					System.out.println("SYSTEM_FORCED_LOGOUT");
					finishFA();
				} else if (msg.what == 112) {
					if (dialogWaitting != null && dialogWaitting.isShowing())
						dialogWaitting.dismiss();
					showInfoDialog((String) msg.obj);
					// Code 112 shows the message text and subtracts the pending ag amount from the
					// balance.
					User.getInstance().plus_ag(-ag);
				} else if (msg.what == 900) {
					// Code 900 adds msg.arg1 to the balance and records the same amount with
					// set_AGVay. For example, arg1 = 5000 raises the balance by 5000 and makes
					// get_AGVay return 5000 for a later 901.
					User.getInstance().plus_ag(msg.arg1);
					User.getInstance().set_AGVay(msg.arg1);
					showInfoDialog("Bạn đã vay " + msg.arg1 + " " + LQ.getCoin());
					if (loanAG != null)
						loanAG.traAGenable();
				} else if (msg.what == 901) {
					// Code 901 subtracts the recorded amount, then zeroes it. Reading get_AGVay
					// must come before set_AGVay(0), or nothing would be subtracted.
					User.getInstance().plus_ag(
							-User.getInstance().get_AGVay());
					User.getInstance().set_AGVay(0);
					showInfoDialog("Bạn đã trả " + LQ.getCoin() + " thành công");
					if (loanAG != null)
						loanAG.traAGdisable();
				} else if (msg.what == 200) {
					showInfoDialog((String) msg.obj);

				} else if (msg.what == 31) {
					System.out.println("Nhận " + LQ.getCoin() + " ===> " + msg.arg1);
					// Code 31 credits msg.arg1 to the balance even when no FNhanAG page exists. In
					// that case it returns early without refreshing mail or showing the dialog.
					User.getInstance().plus_ag(msg.arg1);
					FNhanAG theFrag = getFragment(FNhanAG.class);
					if (theFrag == null)
						return true;
					theFrag.updateMail();
					showInfoDialog("Bạn vừa nhận được " + msg.arg1 + " "
							+ LQ.getCoin());
				} else if (msg.what == 678) { // Mua len xoso thanh cong
					// Code 678 needs the XoSoDatCuoc page. msg.obj must be an Integer holding the
					// new balance, which is set absolutely rather than added.
					XoSoDatCuoc theFrag = getFragment(XoSoDatCuoc.class);
					if (theFrag == null)
						return true;
					int newAg = (Integer) msg.obj;
					String txt;
					dismissWaitingDialog();
					SDialog sdialog = new SDialog(SpecialFragmentActivity.this);
					txt = getApplicationContext().getString(
							R.string.c3_xoso_datcuoc_ok);
					// The template's literal tokens "35", "76" and "1000" are replaced with the
					// bet type, the chosen number and the formatted stake plus coin name.
					txt = txt.replace("35", "" + theFrag.type);
					txt = txt.replace("76", theFrag.soLuaChon + "");
					txt = txt.replace("1000", UtilGame
							.formatAG(theFrag.soAg) + " " + LQ.getCoin());
					sdialog.setContent(txt);
					sdialog.invisibleNegativeButton();
					sdialog.setPositiveText(getApplicationContext().getString(
							R.string.c3_taoban_txt_dongy));
					sdialog.setPositiveOnClick(new OnDialogButtonClickListener(
							sdialog) {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					sdialog.show(0.95f, 0.4f);

					User.getInstance().set_ag(newAg);
					// After the dialog, clears the fragment's four bet lists and both inputs,
					// reloads the history with a new LichSuDanh task, and refreshes both list
					// adapters so they show the cleared lists.
					theFrag.listAgX35.clear();
					theFrag.listSoX35.clear();
					theFrag.listAgX75.clear();
					theFrag.listSoX75.clear();
					theFrag.xoso_cuoc.setText("");
					theFrag.xoso_soluachon.setText("");
					theFrag.new LichSuDanh().execute(LQ.getHistoryXoso());
					theFrag.myAdapterX35.notifyDataSetChanged();
					theFrag.myAdapterX75.notifyDataSetChanged();

				} else if (msg.what == 202) {
					String smsg = (String) msg.obj;
					SDialog sdialog = new SDialog(SpecialFragmentActivity.this);
					// Code 202 shows msg.obj with every "AG" replaced by the app's coin name.
					smsg = smsg.replace("AG", LQ.getCoin());
					sdialog.setContent(smsg);
					sdialog.invisibleNegativeButton();
					sdialog.setPositiveText("    OK    ");
					sdialog.setPositiveOnClick(new OnDialogButtonClickListener(
							sdialog) {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					sdialog.show(0.95f, 0.4f);
				}
				return true;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return false;
		}
	});

	@Override
	public Handler getHandler() {
		return handler;
	}



	/**
	 * Refreshes system mail and shows money as a dialog, but only when an FNhanAG page is present;
	 * otherwise nothing happens.
	 */
	public void updateMoney(String money) {
		System.out.println("nhan dc thu roi");
		FNhanAG theFrag = getFragment(FNhanAG.class);
		if (theFrag != null) {
			theFrag.updateMail();
			showInfoDialog(money);
		}

	}

	/**
	 * Scans frags in order and returns the first fragment that is an instance of type, subclasses
	 * included, or null if none matches. For example, on the chat screen FChatRom.class returns
	 * the page at index 0. frags must already be built.
	 */
	public <T> T getFragment(Class<T> type) {
		for (Fragment frag : frags) {
			if (type.isInstance(frag))
				return type.cast(frag);
		}
		return null;
	}

	/**
	 * Shows the result text and subtracts the pending ag amount from the balance, like the 112
	 * message.
	 */
	public void updateMoneyTranfer(String text) {
		if (dialogWaitting != null && dialogWaitting.isShowing())
			dialogWaitting.dismiss();
		showInfoDialog(text);
		User.getInstance().plus_ag(-ag);
	}

	/**
	 * Copies the username and password held by PI_fragment_3 into User and persists both in the
	 * default SharedPreferences, then clears the four input fields. It does nothing if the account
	 * page is absent, as on the two-page personal screen.
	 */
	public void updateName() {
		PI_fragment_3 theFrag = getFragment(PI_fragment_3.class);
		if (theFrag != null) {
			User.getInstance().setLoginname(theFrag.username);
			User.getInstance().setUserName(theFrag.username);
			User.getInstance().set_userid(1111);
			User.accesstoken = theFrag.txt_pass;
			final SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(User.getSActivity());

			// Each edit is committed on its own, so the username is stored even if the password
			// write that follows fails.
			prefs.edit()
					.putString(LQ.STORED_USERNAME_DT,
							User.getInstance().getLoginname()).commit();
			prefs.edit().putString(LQ.STORED_PASSWORD_DT, User.accesstoken)
					.commit();
			theFrag.name.setText("");
			theFrag.pass.setText("");
			theFrag.repass.setText("");
			theFrag.repass2.setText("");

		}
	}

	/**
	 * Saves the new password (txt_repass) as User.accesstoken and persists the login name and
	 * token in the default SharedPreferences, then clears the inputs.
	 */
	public void updatePass() {

		PI_fragment_3 theFrag = getFragment(PI_fragment_3.class);
		if (theFrag != null) {
			User.accesstoken = theFrag.txt_repass;
			final SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(User.getSActivity());

			prefs.edit()
					.putString(LQ.STORED_USERNAME_DT,
							User.getInstance().getLoginname()).commit();
			prefs.edit().putString(LQ.STORED_PASSWORD_DT, User.accesstoken)
					.commit();
			theFrag.name.setText("");
			theFrag.pass.setText("");
			theFrag.repass.setText("");
			theFrag.repass2.setText("");

		}
	}

	/**
	 * Acts only when the visible page is a cashout page. It fills the success template by
	 * replacing "(VIETTEL)", "(10,000)", "(pin)", "(serial)" and "Game3C" with the card type,
	 * formatted bill, pin, serial and app name.
	 */
	public void updateCashout(String pin, String serial) {
		if (frags[mPager.getCurrentItem()] instanceof FCashout_TheNap) {
			FCashout_TheNap theFrag = (FCashout_TheNap) frags[mPager.getCurrentItem()];
			String msg = getString(R.string.c3_cashout_ok);
			msg = msg.replace("(VIETTEL)", theFrag.type);
			msg = msg
					.replace("(10,000)", UtilGame.formatAG(theFrag.bill))
					.replace("(pin)", pin).replace("(serial)", serial);
			msg = msg.replace("Game3C", LQ.getAppName());
			showInfoDialog(msg);

			// The balance label is reloaded from User, not computed from the bill.
			theFrag.money.setText(UtilGame.formatAG(User.getInstance().get_ag()));
		}
	}

	/**
	 * On success, stores the phone only if none is saved yet and shows it masked. An 11-character
	 * number keeps its first 6 characters, and a 10-character one its first 5, each followed by
	 * "xxxxx"; for example "0912345678" becomes "09123xxxxx". Any other length leaves the field
	 * empty. The field is then disabled.
	 */
	public void updateInfo() {
		String number = "";
		FInfo fInfo = getFragment(FInfo.class);
		if (fInfo != null) {
			if (User.phoneNumberString.equals("")) {
				User.phoneNumberString = fInfo.phone.trim();
				if (fInfo.phone.trim().length() == 11) {
					number = fInfo.phone.trim().substring(0, 6)
							+ "xxxxx";
				}
				if (fInfo.phone.trim().length() == 10) {
					number = fInfo.phone.trim().substring(0, 5)
							+ "xxxxx";
				}
				fInfo.edtPhone.setText(number);
				fInfo.edtPhone.setEnabled(false);
			}
			// Date and name inputs are cleared and the success dialog shows whether or not a phone
			// was stored.
			fInfo.edtDate.setText("");
			fInfo.edtName.setText("");
			showInfoDialog("Bạn cập nhật thông tin thành công!");

		}
	}

	/**
	 * Reloads the football history page when the screen has one.
	 */
	public void updateFootball() {
		BongDa_fragment_2 theFrag = getFragment(BongDa_fragment_2.class);
		if (theFrag != null)
			theFrag.update();
	}

	/**
	 * Only dismisses the waiting dialog; any exception from the dismissal is ignored.
	 */
	public void failed() {
		try {
			if (dialogWaitting != null && dialogWaitting.isShowing())
				dialogWaitting.dismiss();
		} catch (Exception ex) {
		}
	}

	/**
	 * Back first steps back in the Fanpage web view, then in the event web view, when either can
	 * go back; otherwise the default key handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		FFanpage theFrag = getFragment(FFanpage.class);
		if (theFrag != null && keyCode == KeyEvent.KEYCODE_BACK
				&& theFrag.myWebView.canGoBack()) {
			theFrag.myWebView.goBack();
			result = true;
		} else {
			FThongbao theFrag2 = getFragment(FThongbao.class);
			if (theFrag2 != null && keyCode == KeyEvent.KEYCODE_BACK
					&& theFrag2.myWebView.canGoBack()) {
				theFrag2.myWebView.goBack();
				result = true;
			} else
				result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Mail type 11 goes to FMail, and every other type (10 or 12 as set here) to FNhanAG. The
	 * waiting dialog is dismissed through User's current activity.
	 */
	public void inBoxRefresh(JSONArray mails, int totalPages, int mailType) {
		User.getSActivity().dismissWaitingDialog();
		if (mailType == 11) {
			FMail thefrag = getFragment(FMail.class);
			if (thefrag != null)
				thefrag.inBoxRefresh(mails, totalPages);

		} else {
			FNhanAG thefrag = getFragment(FNhanAG.class);
			if (thefrag != null)
				thefrag.inBoxRefresh(mails, totalPages);
		}
	}

	/**
	 * These three forwarders do not null-check, so they must only be called while a
	 * PlayingFragment is in frags.
	 */
	public void setTLucky(int prize, int lucky, int minute, Date date) {
		PlayingFragment frag = getFragment(PlayingFragment.class);
		frag.setTLucky(prize, lucky, minute, date);
	}

	public void updateSlucky(int id, int agwin, int lq, int[] cards) {
		PlayingFragment frag = getFragment(PlayingFragment.class);
		frag.updateSlucky(id, agwin, lq, cards);
	}

	public void setFLucky(int ag, int lq) {
		PlayingFragment frag = getFragment(PlayingFragment.class);
		frag.setFLucky(ag, lq);

	}

	/**
	 * Loads the tournament list. Both tour ids are reset to -1 first, so they stay -1 when no
	 * entry has R equal to 1. The entry with R equal to 1 sets the current tour id, winnings (W),
	 * winner (N) and time range (S-F). Every other entry fills the next free past-tour slot. The
	 * count check runs on the UI thread and stops after two slots.
	 */
	public void update() {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.get(LQ.getListEventBaiMayMan(),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {

						// The body is decoded with the platform default charset before JSON
						// parsing.
						String json_result = new String(responseBody);
						((CompetitionFragment) frags[1]).tourID = -1;
						((PlayingFragment) frags[0]).tourID = -1;
						try {
							JSONArray jarr = new JSONArray(json_result);
							for (int i = 0; i < jarr.length(); i++) {
								final JSONObject obj = jarr.getJSONObject(i);
								if (obj.getInt("R") == 1) {
									((CompetitionFragment) frags[1]).tourID = obj
											.getInt("Id");
									((PlayingFragment) frags[0]).tourID = obj
											.getInt("Id");
									Log.i("set TOUR",
											((CompetitionFragment) frags[1]).tourID
													+ "");
									((CompetitionFragment) frags[1]).tourWinnings = obj
											.getInt("W");
									((CompetitionFragment) frags[1]).tourWinner = obj
											.getString("N");
									// Label updates are posted with runOnUiThread; the fragment
									// fields above are set directly in the callback.
									runOnUiThread(new Runnable() {
										public void run() {
											((CompetitionFragment) frags[1]).tourwinnings
													.setText(UtilGame
															.formatAG(((CompetitionFragment) frags[1]).tourWinnings)
															+ " " + LQ.getCoin());
											try {
												((CompetitionFragment) frags[1]).tourTime
														.setText(obj
																.getString("S")
																+ "-"
																+ obj.getString("F"));
											} catch (JSONException e) {
												e.printStackTrace();
											}
											((CompetitionFragment) frags[1])
													.updateInfo();
										}
									});
								} else {
									final String S = obj.getString("S");
									final String F = obj.getString("F");
									final int tourWinnings = obj.getInt("W");
									runOnUiThread(new Runnable() {
										public void run() {
											if (((CompetitionFragment) frags[1]).count > 1)
												return;

											((CompetitionFragment) frags[1]).tour[((CompetitionFragment) frags[1]).count]
													.setVisibility(View.VISIBLE);
											((CompetitionFragment) frags[1]).tour_thoigian[((CompetitionFragment) frags[1]).count]
													.setText(S + "-" + F);
											((CompetitionFragment) frags[1]).tour_giaithuong[((CompetitionFragment) frags[1]).count]
													.setText(UtilGame
															.formatAG(tourWinnings));
											((CompetitionFragment) frags[1]).count++;
										}
									});
								}
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

					// A failed request changes nothing, so the tour ids keep their previous
					// values.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}
				});
	}

	/**
	 * New chat lines go only to the page on screen, and only if that page is an FChatRom.
	 */
	public void appendChatContent(List<User.MsgChat> msgListType) {
		int pos = mPager.getCurrentItem();
		if(frags[pos]  instanceof FChatRom){
			FChatRom frag = (FChatRom)frags[pos];
			frag.appendChatContent(msgListType);
		}
	}

	/**
	 * Maps the visible chat page to its type with the same table MyAdapter uses: 0→2, 1→1, 2→4,
	 * 3→0. Any other position yields 0.
	 */
	public int getChatType() {
		int pos = mPager.getCurrentItem();
		int chatType = 0;

		switch (pos) {
		case 0:
			chatType = 2;
			break;
		case 1:
			chatType = 1;
			break;
		case 2:
			chatType = 4;
			break;
		case 3:
			chatType = 0;
			break;

		}
		return chatType;
	}
	
	/**
	 * Hands the result to the IabHelper of an InAppPurchase page when one exists and has a helper.
	 * If the helper declines the result, or there is no such page or helper, it falls back to the
	 * default handling.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult("+requestCode+","+resultCode+","+data);
		InAppPurchase iap = getFragment(InAppPurchase.class);
    	if(iap != null){
    		IabHelper iabHelper = iap.mHelper;
    		if(iabHelper != null){
		        // Pass on the activity result to the helper for handling
		        if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
		            // not handled, so handle it ourselves
		            super.onActivityResult(requestCode, resultCode, data);
		        }
		        else {
		            Log.d(TAG, "onActivityResult handled by IABUtil.");
		        }
    		}
    		else super.onActivityResult(requestCode, resultCode, data);
    	}
    	else super.onActivityResult(requestCode, resultCode, data);
	}
}
