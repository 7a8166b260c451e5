/*
 * Builds and drives a lobby screen: it wires the header, footer and a horizontal strip of game
 * icons, routes each tap to a game login, a mini-game screen or a sub-screen, and refreshes the
 * player's name, balance, avatar, VIP stars and unread-mail badge. onCreate finds every view,
 * fills the icon strip through bindItem, sizes everything in initUI, attaches listeners, then
 * calls updateUserInfo. updateUserInfo runs again on every onResume, so data changed on other
 * screens shows on return. Card games go through gotoGame, which stores the chosen id in
 * User.gameId and default preferences before logging in. emailReceiverNotify and updateUserInfo
 * are the interface callbacks the rest of the app can call.
 */
package com.welvivio.ui.threeC;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnovel.game.roulette.GameRoulette;
import com.selnovel.interfaces.IShowEmailNotification;
import com.selnovel.interfaces.IUpdateUserInfo;
import com.selnovel.logic.GameType;
import com.selnovel.logic.LQ;
import com.selnovel.logic.User;
import com.selnovel.ui.dialogs.OnDialogButtonClickListener;
import com.selnovel.ui.dialogs.SDialog;
import com.selnovel.util.UtilGame;
import com.welvivio.headchat.ChatHeadService;
import com.welvivio.headchat.Utility;
import com.welvivio.ui.dautruong.SpecialFragmentActivity;
import com.welvivio.ui.langquat.SActivity;
import com.welvivio.ui.langquat.YanivPreferencesScreen;

import java.util.ArrayList;
import java.util.List;

import liengonline.game.com.R;

public class HomeOption3C extends SActivity implements IUpdateUserInfo, IShowEmailNotification {
	RelativeLayout home_bottom;
	ImageView friend, mail, view;
	RelativeLayout layout_doithuong;
	ImageView img_doithuong;
	TextView txt_doithuong;
	RelativeLayout layout_minigame;
	ImageView img_minigame;
	TextView txt_minigame;
	RelativeLayout home_top1;
	ImageView back, feedback;
	RelativeLayout layout_user;
	ImageView avatar;
	TextView username;
	RelativeLayout layout_vip;
	RelativeLayout home_top2;
	ImageView setting, help;
	TextView new_mail;
	RelativeLayout layout_ag;
	ImageView img_chip;
	TextView txt1;
	RelativeLayout layout_coin;
	TextView ag;
	Button bt_nap;
	TextView info;
	HorizontalScrollView listView;
	LinearLayout layout_control_minigame;
	ImageView game_bongda, game_xoso, game_roulette;
	LinearLayout iconContainer;
	/**
	 * Neither list is filled in the code here; the icon strip is built directly in onCreate.
	 */
	ArrayList<Integer> listIconGame = new ArrayList<Integer>();
	ArrayList<Integer> listIdGame = new ArrayList<Integer>();
	/**
	 * When true, back restores the game strip instead of prompting to exit.
	 */
	boolean isMinigame = false;
	/**
	 * Request code passed to startActivityForResult and gotoSpecialFragments for the sub-screens
	 * launched here.
	 */
	public int RESULT_CODE = 202;
	/**
	 * An icon bound with this id opens the per-game ranking screen instead of a game login.
	 */
	final int RANK = 999;
	/**
	 * The callback returns false for every message, so nothing is handled in it directly.
	 */
	Handler handler = new Handler(new Scallback() {

		@Override
		public boolean shandleMessage(Message msg) {
			return false;
		}
	});

	@Override
	public Handler getHandler() {
		return handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homeoption_3c);
		home_bottom = (RelativeLayout) findViewById(R.id.home_bottom);
		friend = (ImageView) findViewById(R.id.friend);
		mail = (ImageView) findViewById(R.id.mail);
		view = (ImageView) findViewById(R.id.view);
		layout_doithuong = (RelativeLayout) findViewById(R.id.layout_doithuong);
		img_doithuong = (ImageView) findViewById(R.id.img_doithuong);
		txt_doithuong = (TextView) findViewById(R.id.txt_doithuong);
		layout_minigame = (RelativeLayout) findViewById(R.id.layout_minigame);
		img_minigame = (ImageView) findViewById(R.id.img_minigame);
		txt_minigame = (TextView) findViewById(R.id.txt_minigame);
		home_top1 = (RelativeLayout) findViewById(R.id.home_top1);
		back = (ImageView) findViewById(R.id.back);
		feedback = (ImageView) findViewById(R.id.feedback);
		layout_user = (RelativeLayout) findViewById(R.id.layout_user);
		avatar = (ImageView) findViewById(R.id.avatar);
		username = (TextView) findViewById(R.id.usename);
		layout_vip = (RelativeLayout) findViewById(R.id.layout_vip);
		home_top2 = (RelativeLayout) findViewById(R.id.home_top2);
		setting = (ImageView) findViewById(R.id.setting);
		help = (ImageView) findViewById(R.id.help);
		layout_ag = (RelativeLayout) findViewById(R.id.layout_ag);
		img_chip = (ImageView) findViewById(R.id.img_chip);
		txt1 = (TextView) findViewById(R.id.txt1);
		layout_coin = (RelativeLayout) findViewById(R.id.layout_coin);
		ag = (TextView) findViewById(R.id.ag);
		bt_nap = (Button) findViewById(R.id.bt_nap);
		listView = (HorizontalScrollView) findViewById(R.id.listView);
		layout_control_minigame = (LinearLayout) findViewById(R.id.layout_control_minigame);
		game_bongda = (ImageView) findViewById(R.id.game_bongda);
		game_xoso = (ImageView) findViewById(R.id.game_xoso);
		game_roulette = (ImageView) findViewById(R.id.game_roulette);

		// The mini-game panel starts hidden; only the icon strip shows at launch.
		layout_control_minigame.setVisibility(View.INVISIBLE);

		new_mail = (TextView) findViewById(R.id.new_mail);
		// Hidden until updateUserInfo finds a positive unread count.
		new_mail.setVisibility(View.INVISIBLE);

		info = (TextView) findViewById(R.id.info);

		iconContainer = (LinearLayout) findViewById(R.id.iconContainer);

		List<ImageView> imgs = new ArrayList<ImageView>();
		// A single 130x130 params object with 8-unit side margins is reused for every icon, so all
		// icons get the same size and spacing.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpyToPx(130),
				dpyToPx(130));
		params.leftMargin = dpyToPx(8);
		params.rightMargin = dpyToPx(8);

		// The order of these calls sets the left-to-right order of icons in the strip.
		bindItem(imgs, GameType.GAME_XOCDIA, R.drawable.xocdia_3c);
		bindItem(imgs, GameType.GAME_TIENLEN, R.drawable.tienlen_3c);
		bindItem(imgs, GameType.GAME_TALA, R.drawable.tala_3c);
		bindItem(imgs, GameType.GAME_ROULLTE, R.drawable.roulette_3c);
		bindItem(imgs, GameType.GAME_LIENG, R.drawable.lieng_3c);
		bindItem(imgs, GameType.GAME_BINH, R.drawable.maubinh_3c);
		bindItem(imgs, GameType.GAME_SAM, R.drawable.sam_3c);
		bindItem(imgs, GameType.GAME_XITO, R.drawable.xito_3c);
		bindItem(imgs, GameType.GAME_CHAN, R.drawable.chan_3c);
		bindItem(imgs, GameType.GAME_POKER, R.drawable.poker_3c);
		// The football icon is left out when LQ.gameApp equals LQ.Game.c3lao.
		if (LQ.gameApp != LQ.Game.c3lao) {
			bindItem(imgs, GameType.GAME_BONGDA, R.drawable.bongda_3c);
		}
		bindItem(imgs, GameType.GAME_XOSO, R.drawable.xoso_3c);

		for (ImageView item : imgs) {
			iconContainer.addView(item, params);
		}

		// Must follow the findViewById calls above, since initUI resizes those views and would
		// fail on null fields.
		initUI();

		layout_minigame.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the ranking screen with request code 1 rather than RESULT_CODE.
				gotoSpecialFragments(SpecialFragmentActivity.TOP_CAOTHU_THEOGAME, 1);
			}
		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With the mini-game panel flagged open, back closes it, shows the icon strip and
				// resets the label; otherwise it asks whether to exit.
				if (isMinigame) {
					layout_control_minigame.setVisibility(View.INVISIBLE);
					listView.setVisibility(View.VISIBLE);
					txt_minigame.setText(getString(R.string.c3_homeoption_minigame));
					isMinigame = false;
				} else
					exitPromt(false);
			}
		});

		game_bongda.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each mini-game button checks LQ.disableGame first and shows a toast instead of
				// opening the screen when its id is listed.
				if (LQ.disableGame.contains(GameType.GAME_BONGDA))
					showShortToast(getString(R.string.chuc_nang_dang_hoan_thien));
				else
					gotoSpecialFragments(SpecialFragmentActivity.BONGDA,
							RESULT_CODE);
			}
		});

		game_roulette.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (LQ.disableGame.contains(GameType.GAME_ROULLTE))
					showShortToast(getString(R.string.chuc_nang_dang_hoan_thien));
				else
					intentToActivity(GameRoulette.class);
			}
		});
		game_xoso.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (LQ.disableGame.contains(GameType.GAME_XOSO))
					showShortToast(getString(R.string.chuc_nang_dang_hoan_thien));
				else
					gotoSpecialFragments(SpecialFragmentActivity.XOSOAPP,
							RESULT_CODE);
			}
		});

		// Tapping the balance area and the top-up button both lead to gotoPayment.
		layout_ag.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoPayment();
			}
		});

		layout_doithuong.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the cash-out id is disabled, the tap only toasts; initUI also relabels this
				// button in that case.
				if (LQ.disableGame.contains(GameType.GAME_DOITHUONG))
					showShortToast(getString(R.string.chuc_nang_dang_hoan_thien));
				else
					gotoSpecialFragments(SpecialFragmentActivity.CASHOUT,
							RESULT_CODE);
			}
		});

		mail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intentToActivity(Mailbox3C.class);
			}
		});

		feedback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeOption3C.this,
						DialogReadingMail3C.class);
				// The extras open the mail screen in feedback mode addressed to support_desk.
				intent.putExtra("feedback", true);
				intent.putExtra("add", "support_desk");
				startActivity(intent);

			}
		});

		setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeOption3C.this,
						YanivPreferencesScreen.class);
				// Marks the settings screen as opened from outside a game.
				intent.putExtra("ingame", false);
				startActivity(intent);
			}
		});

		setting.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});

		help.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeOption3C.this,
						SpecialFragmentActivity.class);
				intent.putExtra(SpecialFragmentActivity.CODE, SpecialFragmentActivity.HELP);
				startActivityForResult(intent, RESULT_CODE);
			}
		});

		help.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Toggles the package/version/referrer info line
				if (info.getVisibility() == View.VISIBLE)
					info.setVisibility(View.GONE);
				else {
					// Fills the line with package name, versionName and aquireRef(); any exception
					// there is printed and the line stays visible with its previous text.
					info.setVisibility(View.VISIBLE);
					try {
						PackageInfo pInfo = getPackageManager().getPackageInfo(
								getPackageName(), 0);
						String version = pInfo.versionName;
						info.setText(getPackageName() + " version:" + version
								+ " " + aquireRef());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				return false;
			}
		});

		layout_user.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeOption3C.this,
						SpecialFragmentActivity.class);
				intent.putExtra(SpecialFragmentActivity.CODE, SpecialFragmentActivity.PERSONALAPP);
				startActivityForResult(intent, RESULT_CODE);

			}
		});

		friend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The friends button has no screen here and always shows the toast.
				showShortToast(getString(R.string.chuc_nang_dang_hoan_thien));
			}
		});

		bt_nap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoPayment();
			}
		});
		// Fills the header once views and listeners are ready; onResume repeats it.
		updateUserInfo();

		// If there is chat history, starts the chat-head service for the first entry, with an
		// empty message and the player's own avatar URL.
		if (!User.historyUserChat.isEmpty()) {
			Intent it = new Intent(User.getSActivity(), ChatHeadService.class);
			it.putExtra(Utility.EXTRA_MSG, "");
			it.putExtra(Utility.EXTRA_NAME, User.historyUserChat.get(0));
			it.putExtra(Utility.EXTRA_URl, User.getInstance().avatar_url);
			startService(it);
		}

	}

	/**
	 * Creates one icon view showing res and adds it to imgs; the caller places it in the
	 * container. The click handler picks a route from the id captured in game.
	 */
	private void bindItem(List<ImageView> imgs, final int game, int res) {
		ImageView img = new ImageView(HomeOption3C.this);
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mini games open their own screens; other ids log into a card game
				if (game == GameType.GAME_XOSO) {
					if (LQ.disableGame.contains(GameType.GAME_XOSO))
						showShortToast(getString(R.string.chuc_nang_dang_hoan_thien));
					else
						gotoSpecialFragments(SpecialFragmentActivity.XOSOAPP,
								RESULT_CODE);
				} else if (game == GameType.GAME_BONGDA) {
					if (LQ.disableGame.contains(GameType.GAME_BONGDA))
						showShortToast(getString(R.string.chuc_nang_dang_hoan_thien));
					else
						gotoSpecialFragments(SpecialFragmentActivity.BONGDA,
								RESULT_CODE);
				} else if (game == GameType.GAME_ROULLTE) {
					if (LQ.disableGame.contains(GameType.GAME_ROULLTE))
						showShortToast(getString(R.string.chuc_nang_dang_hoan_thien));
					else
						intentToActivity(GameRoulette.class);
				} else {
					if (game == RANK) {
						gotoSpecialFragments(SpecialFragmentActivity.TOP_CAOTHU_THEOGAME, 1);
					} else if (game == -1) {
						showShortToast(getString(R.string.chuc_nang_dang_hoan_thien));
					} else
						gotoGame(game);
				}
			}
		});
		img.setImageResource(res);
		imgs.add(img);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes header data after returning from any screen launched here.
		updateUserInfo();
	}

	public void initUI() {
		// Text size scales with screen size: on 1080x1920 pixels, (1920 + 1080) / 57.2 ≈ 52.4 px
		// before pixelsToSp converts it.
		float TEXTSIZE = pixelsToSp((displaymetrics.heightPixels + displaymetrics.widthPixels) / 57.2f);

		// Sizes and margins below mix helpers ending in DPy and Dpx/DPx, so some views scale on
		// one screen axis and others on the other.
		setViewHeightByDPy(home_bottom, 65);
		setViewSizeByDPy(friend, 25, 25);
		setMarginLeftByRelativeByDpy(friend, 15);
		setMarginTopByRelativeByDpy(friend, 30);
		setViewSizeByDPy(mail, 25, 25);
		setMarginRightByRelativeByDpy(mail, 15);
		setMarginTopByRelativeByDpy(mail, 30);
		setViewSizeByDPy(new_mail, 25, 25);
		setMarginRightByRelativeByDpy(new_mail, 15);
		setMarginTopByRelativeByDpy(new_mail, 10);
		setViewWidthByDPy(view, 60);
		setViewSizeByDPy(layout_doithuong, 145, 35);
		setMarginTopByRelativeByDpx(layout_doithuong, 25);
		setMarginRightByRelativeByDpx(layout_doithuong, 12);
		setMarginLeftByRelativeByDpx(layout_doithuong, 25);
		setViewSizeByDPy(img_doithuong, 30, 25);
		setMarginLeftByRelativeByDpx(img_doithuong, 8);
		// When cash-out is disabled, the button label is replaced by a fixed string instead of the
		// layout's text.
		if (LQ.disableGame.contains(GameType.GAME_DOITHUONG)) {
			txt_doithuong.setText("QUÀ TẶNG");
			setMarginLeftByRelativeByDpx(txt_doithuong, 17);
		}
		setViewTextSize(txt_doithuong, TEXTSIZE+1);
		setMarginLeftByRelativeByDpx(txt_doithuong, 17);
		setViewSizeByDPx(layout_minigame, 145, 35);
		setMarginTopByRelativeByDpx(layout_minigame, 25);
		setMarginLeftByRelativeByDpx(layout_minigame, 12);
		setMarginRightByRelativeByDpx(layout_minigame, 25);
		setViewSizeByDPx(img_minigame, 22, 22);
		setMarginLeftByRelativeByDpx(img_minigame, 8);
		setMarginLeftByRelativeByDpx(txt_minigame, 15);
		
		setViewTextSize(txt_minigame, TEXTSIZE+1);
		((RelativeLayout.LayoutParams) home_top1.getLayoutParams()).width = displaymetrics.widthPixels / 2;
		setViewHeightByDPy(home_top1, 60);
		setViewSizeByDPy(back, 38, 42);
		setMarginLeftByRelativeByDpy(back, 5);
		setViewSizeByDPy(feedback, 38, 42);
		setMarginLeftByRelativeByDpy(feedback, 5);
		setViewHeightByDPy(layout_user, 50);
		setMarginLeftByRelativeByDpy(layout_user, 5);
		setMarginRightByRelativeByDpy(layout_user, 2);
		setViewSizeByDPy(avatar, 40, 40);
		setMarginLeftByRelativeByDpy(avatar, 5);
		setMarginLeftByRelativeByDpy(username, 10);
		setMarginRightByRelativeByDpy(username, 3);
		setViewTextSize(username, TEXTSIZE);
		setMarginLeftByRelativeByDpy(layout_vip, 10);
		setMarginTopByRelativeByDpy(layout_vip, 5);
		((RelativeLayout.LayoutParams) home_top2.getLayoutParams()).width = displaymetrics.widthPixels / 2;
		setViewHeightByDPy(home_top2, 60);
		setViewSizeByDPy(setting, 38, 42);
		setMarginRightByRelativeByDpy(setting, 5);
		setViewSizeByDPy(help, 38, 42);
		setMarginRightByRelativeByDpy(help, 5);
		setViewHeightByDPy(layout_ag, 50);
		setMarginLeftByRelativeByDpy(layout_ag, 2);
		setMarginRightByRelativeByDpy(layout_ag, 5);
		setViewSizeByDPy(img_chip, 15, 15);
		setMarginLeftByRelativeByDpy(img_chip, 7);
		setMarginTopByRelativeByDpy(img_chip, 5);
		setMarginLeftByRelativeByDpy(txt1, 3);
		setMarginTopByRelativeByDpy(txt1, 1);
		setViewTextSize(txt1, TEXTSIZE+1);
		setMarginLeftByRelativeByDpy(layout_coin, 5);
		setMarginRightByRelativeByDpy(layout_coin, 5);
		setMarginBottomByRelativeByDpy(layout_coin, 5);
		ag.setPadding(dpyToPx(2), 0, 0, 0);
		setViewTextSize(ag, TEXTSIZE + 0.5f);
		setViewWidthByDPy(bt_nap, 30);
		setViewTextSize(bt_nap, TEXTSIZE + 3.5f);

		// Integer division runs before the multiply: 1080 / 9 * 3 = 360 px, but 1000 / 9 * 3 = 333
		// px, not 333.3.
		listView.getLayoutParams().height = getDisplayMetrics().widthPixels / 9 * 3;
		layout_control_minigame.getLayoutParams().height = getDisplayMetrics().widthPixels / 9 * 3;
		setViewSizeByDPx(game_bongda, 110, 110);
		setViewSizeByDPx(game_xoso, 110, 110);
		setViewSizeByDPx(game_roulette, 110, 110);
	}

	private void gotoGame(int gameType) {

		// The id is stored before the disable check, so User.gameId changes even when the login is
		// refused.
		User.gameId = gameType;

		// Ids not in the switch keep an empty name, so the waiting title then ends with no game
		// name.
		String gameName = "";

		switch (gameType) {
		case GameType.GAME_BINH:
			// Each name starts with a space because it is appended straight to the waiting-dialog
			// title.
			gameName = " binh";
			break;
		case GameType.GAME_LIENG:
			gameName = " liêng";
			break;
		case GameType.GAME_TALA:
			gameName = " phỏm";
			break;
		case GameType.GAME_TIENLEN:
			gameName = " tiến lên";
			break;
		case GameType.GAME_SAM:
			gameName = " sâm";
			break;
		case GameType.GAME_POKER:
			gameName = " poker";
			break;
		case GameType.GAME_XITO:
			gameName = " xì tố";
			break;
		case GameType.GAME_CHAN:
			gameName = " chắn";
			break;
		case GameType.GAME_BACAY:
			gameName = " ba cây";
			break;
		case GameType.GAME_CARO:
			gameName = " caro";
			break;
		case GameType.GAME_XOCDIA:
			gameName = " xóc đĩa";
			break;
		default:
			break;
		}

		// A disabled game only shows a toast; nothing is saved and no login is sent.
		if (LQ.disableGame.contains(gameType))
			showShortToast(getString(R.string.disable_game));
		else {
 
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			// commit() writes the id synchronously, before the login request below is sent.
			prefs.edit().putInt("gameId", User.gameId).commit();

			// Login starts first; the waiting dialog is shown after the request is issued.
			User.getInstance().loginToGame(User.gameId);

			// Dismissing the waiting dialog triggers no extra action here.
			showWaitingDialogWithTitle(getString(R.string.c3_home_logintogame) + gameName).setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
				}
			});

		}
	}

	@Override
	public void updateUserInfo() {
		username.setText(User.getInstance().getDisplayName());
		ag.setText(UtilGame.formatAG(User.getInstance().get_ag()));
		setPicture(avatar, User.getInstance().avatar_url, false);
		setStar(User.getInstance().get_vip(), layout_vip, dpyToPx(70));
		int urmc = User.getInstance().get_Cmsg();

		// A count of 0 or less hides the badge; for example, 3 shows "3".
		if (urmc > 0) {
			new_mail.setText(String.valueOf(urmc));
			new_mail.setVisibility(View.VISIBLE);
		} else {
			new_mail.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Adapter over a list of drawable ids, one icon per item; getItem returns null and getItemId
	 * returns 0 for every position.
	 */
	public class ListGameAdapter extends BaseAdapter {
		ArrayList<Integer> listIcon = new ArrayList<Integer>();

		public ListGameAdapter(Context context, ArrayList<Integer> listIcon) {
			// Context and inflater are stored, though getView inflates through the parent's
			// context.
			ctx = context;
			this.listIcon = listIcon;
			inflater = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		Context ctx;
		LayoutInflater inflater;

		@Override
		public int getCount() {
			// An empty list yields zero items.
			return listIcon.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call and ignores convertView, so no views are recycled.
			View retval = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.home_item_game, null);
			ImageView home_item = (ImageView) retval
					.findViewById(R.id.home_item);
			home_item.setScaleType(ImageView.ScaleType.FIT_CENTER);
			home_item.setImageResource(listIcon.get(position));
			// Icons are square at two-sevenths of the screen width, for example 1080 / 7 * 2 = 308
			// px, with integer division first.
			home_item
					.getLayoutParams().width = getDisplayMetrics().widthPixels / 7 * 2;
			home_item
					.getLayoutParams().height = getDisplayMetrics().widthPixels / 7 * 2;
			return retval;
		}

	}

	@Override
	public void emailReceiverNotify(final int mt) {
		if (mt > 0) {
			final SDialog dialog = new SDialog(this);
			if (mt == 1)
				dialog.setContent(getString(R.string.c3_home_mt1));
			else {
				String note = getString(R.string.c3_home_mt2);
				dialog.setContent(note.replace("(gold)", LQ.getCoin()));
			}
			dialog.setNegativeText(getString(R.string.c3_home_xemthu));
			// The negative button is the view action; it launches the screen chosen by mt and then
			// dismisses the dialog.
			dialog.setNegativeOnClick(new OnDialogButtonClickListener(dialog) {

				@Override
				public void onClick(View v) {
					if (mt == 1) {
						Intent intent = new Intent(HomeOption3C.this,
								Mailbox3C.class);
						intent.putExtra("mailType", Mailbox3C.HETHONG);
						startActivityForResult(intent, RESULT_CODE);
					} else {
						Intent intent = new Intent(HomeOption3C.this,
								SpecialFragmentActivity.class);
						intent.putExtra(SpecialFragmentActivity.CODE, SpecialFragmentActivity.BANKAPP);
						startActivityForResult(intent, RESULT_CODE);
					}

					dialog.dismiss();
				}
			});
			dialog.setPositiveText(getString(R.string.c3_home_luckhac));
			// The positive button is the later option and only closes the dialog.
			dialog.setPositiveOnClick(new OnDialogButtonClickListener(dialog) {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.show(0.95f, 0.4f);
		}
	}
}
