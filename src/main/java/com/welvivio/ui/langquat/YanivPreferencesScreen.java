/*
 * Shows a settings dialog whose layout, sizes and colours depend on the LQ.gameApp value. It has
 * three checkboxes and buttons for closing, canhan, table settings, reconnecting, exiting and
 * logging out. onCreate reads the canLogout, setting_visible and ingame extras from the starting
 * intent, chooses and sizes the layout from them, wires every control, then calls initUI for
 * per-variant styling. The reconnect, exit and logout buttons post integer codes to
 * User.getInstance().uiHandler and then finish, so the action itself happens wherever that handler
 * is served. Each checkbox writes its boolean to the default SharedPreferences and mirrors it into
 * a static field on SActivity, and the change listener registered here reacts to those same keys.
 */
package com.welvivio.ui.langquat;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnovel.logic.LQ;
import com.selnovel.logic.User;
import com.selnovel.util.OnclickWithSoundListener;
import com.selnovel.util.SoundPlayer;
import com.selnovel.util.UtilGame;
import com.welvivio.game.GameActivity;
import com.welvivio.ui.dautruong.SpecialFragmentActivity;
import com.nineoldandroids.view.ViewHelper;

import liengonline.game.com.R;

@SuppressWarnings("deprecation")
public class YanivPreferencesScreen extends PreferenceActivity implements
		OnSharedPreferenceChangeListener {
	/**
	 * View references are bound in onCreate and reused by the click listeners and by initUI, so
	 * initUI must not run before onCreate has looked them up.
	 */
	Button canhan, btnReconnect, btnExitGame, btnLogout, settingTable;
	TextView text1, text11, text22, text33;
	CheckBox chk1, chk2, chk3;
	RelativeLayout r1, r2, r3;
	/**
	 * Overwritten from the "ingame" intent extra in onCreate; the false here only matters before
	 * that read.
	 */
	boolean ingame = false;
	ImageView img_left, img_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this call has to stay
		// ahead of super.onCreate and setContentView; moved later, Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// A transparent window background lets the dialog layout's own background be the only
		// visible frame.
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The same dialog_ref_dautruong layout serves both the dautruong and the c3 family; the c3
		// variants only swap the root background drawable.
		if (LQ.gameApp == LQ.Game.dautruong) {
			setContentView(R.layout.dialog_ref_dautruong);
		} else if (LQ.gameApp == LQ.Game.langquat || LQ.gameApp == LQ.Game.fun52) {
			setContentView(R.layout.dialog_ref);
		} else if (LQ.gameApp == LQ.Game.c3 || LQ.gameApp == LQ.Game.c3kh || LQ.gameApp == LQ.Game.c3lao) {
			setContentView(R.layout.dialog_ref_dautruong);
			((RelativeLayout) this.findViewById(R.id.root))
					.setBackgroundResource(R.drawable.bg_setting_3c);
		}
		// The listener is registered here and unregistered in onDestroy.
		SharedPreferences prefs;
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.registerOnSharedPreferenceChangeListener(this);

		Intent intent = getIntent();
		// When the extras are absent, canLogout defaults to true while setting_visible and ingame
		// default to false.
		canLogout = intent.getBooleanExtra("canLogout", true);
		setting_visible = intent.getBooleanExtra("setting_visible", false);
		ingame = intent.getBooleanExtra("ingame", false);
		System.out.println("setting_visible ==> " + setting_visible);
		chk1 = (CheckBox) findViewById(R.id.chk1);
		chk2 = (CheckBox) findViewById(R.id.chk2);
		chk3 = (CheckBox) findViewById(R.id.chk3);
		ImageView close = (ImageView) findViewById(R.id.close);

		text1 = (TextView) findViewById(R.id.text1);
		text11 = (TextView) findViewById(R.id.text11);
		text22 = (TextView) findViewById(R.id.text22);
		text33 = (TextView) findViewById(R.id.text33);
		img_left = (ImageView) findViewById(R.id.img_left);
		img_right = (ImageView) findViewById(R.id.img_right);

		r1 = (RelativeLayout) findViewById(R.id.r1);
		r2 = (RelativeLayout) findViewById(R.id.r2);
		r3 = (RelativeLayout) findViewById(R.id.r3);
		btnExitGame = (Button) findViewById(R.id.btnExitGame);

		close.setOnClickListener(new OnclickWithSoundListener() {

			@Override
			public void OnClickWithSound(View v) {
				finish();
			}
		});

		canhan = (Button) findViewById(R.id.canhan);
		btnLogout = (Button) findViewById(R.id.btnLogout);
		settingTable = (Button) findViewById(R.id.settingTable);
		// In game, canhan is hidden for these variants, and the container gets the taller size
		// only when settingTable is made visible. For example, dautruong uses 230 by 295 with
		// settingTable shown and 230 by 260 without it.
		if(ingame){
			if(LQ.gameApp  == LQ.Game.dautruong){
				canhan.setVisibility(View.GONE);
				if (setting_visible) {
					canhan.setVisibility(View.GONE);
					settingTable.setVisibility(View.VISIBLE);
					SActivity.setViewSizeByDPy(
							(RelativeLayout) findViewById(R.id.root), 230, 295);
				}else{
					SActivity.setViewSizeByDPy(
							(RelativeLayout) findViewById(R.id.root), 230, 260);

				}
			}
			if(LQ.gameApp  == LQ.Game.c3 || LQ.gameApp  == LQ.Game.c3kh || LQ.gameApp  == LQ.Game.c3lao){
				canhan.setVisibility(View.GONE);
				if (setting_visible) {
					canhan.setVisibility(View.GONE);
					settingTable.setVisibility(View.VISIBLE);
					SActivity.setViewSizeByDPy(
							(RelativeLayout) findViewById(R.id.root), 220, 300);
				}else{
					SActivity.setViewSizeByDPy(
							(RelativeLayout) findViewById(R.id.root), 220, 265);

				}
			}
			if(LQ.gameApp  == LQ.Game.fun52){
				canhan.setVisibility(View.GONE);
				if (setting_visible) {
					canhan.setVisibility(View.GONE);
					settingTable.setVisibility(View.VISIBLE);
					SActivity.setViewHeightByDPy(
							(RelativeLayout) findViewById(R.id.bb), 238);
				}else{
					SActivity.setViewHeightByDPy(
							(RelativeLayout) findViewById(R.id.bb), 208);
				}
			}
		}else{
			// Outside a game the taller size is applied first and then shrunk when the login name
			// equals "1" ignoring case, because canhan is hidden for that user.
			if(LQ.gameApp  == LQ.Game.dautruong){
				SActivity.setViewSizeByDPy(
						(RelativeLayout) findViewById(R.id.root), 230, 295);
				if (User.getInstance().getLoginname().equalsIgnoreCase("1")) {
					canhan.setVisibility(View.GONE);
					SActivity.setViewSizeByDPy(
							(RelativeLayout) findViewById(R.id.root), 230, 260);
				}
			}
			if(LQ.gameApp  == LQ.Game.c3 || LQ.gameApp  == LQ.Game.c3kh || LQ.gameApp  == LQ.Game.c3lao){
				SActivity.setViewSizeByDPy(
						(RelativeLayout) findViewById(R.id.root), 220, 300);
				if (User.getInstance().getLoginname().equalsIgnoreCase("1")) {
					canhan.setVisibility(View.GONE);
					SActivity.setViewSizeByDPy(
							(RelativeLayout) findViewById(R.id.root), 220, 265);

				}
			}
			if(LQ.gameApp  == LQ.Game.fun52){
				SActivity.setViewHeightByDPy(
						(RelativeLayout) findViewById(R.id.bb), 238);
				if (User.getInstance().getLoginname().equalsIgnoreCase("1")) {
					canhan.setVisibility(View.GONE);
					SActivity.setViewHeightByDPy(
							(RelativeLayout) findViewById(R.id.bb), 208);

				}
			}
		}

		// langquat never shows canhan, whatever the ingame branch above decided.
		if (LQ.gameApp == LQ.Game.langquat) {
			canhan.setVisibility(View.GONE);
		}

		// settingTable is only ever switched to visible here, never hidden, so its hidden state
		// depends on the layout's default.
		if (setting_visible) {
			settingTable.setVisibility(View.VISIBLE);

		}
		settingTable.setOnClickListener(new OnclickWithSoundListener() {

			@Override
			public void OnClickWithSound(View v) {
				// Code 700 is posted only when the screen was opened with setting_visible; after
				// that, the table settings dialog opens on the current screen if it is a
				// GameActivity, and this screen closes in either case.
				if (setting_visible)
					User.getInstance().uiHandler.sendEmptyMessage(700);

				SActivity act = SActivity.getCurrentScreen();
				if (act instanceof GameActivity) {
					((GameActivity) act).show_setting_dialog();
				}
				finish();
			}
		});

		canhan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The login name "1" makes this button do nothing; for any other user it opens
				// SpecialFragmentActivity with the PERSONALAPP code and RESULT_CODE as the request
				// code, then finishes this screen.
				if (!User.getInstance().getLoginname()
						.equalsIgnoreCase("1")) {
					Intent intent = new Intent(YanivPreferencesScreen.this,
							SpecialFragmentActivity.class);
					intent.putExtra(SpecialFragmentActivity.CODE, SpecialFragmentActivity.PERSONALAPP);
					startActivityForResult(intent, RESULT_CODE);
					finish();
				}
			}
		});

		btnLogout.setOnClickListener(new OnclickWithSoundListener() {

			@Override
			public void OnClickWithSound(View v) {
				// When logout is not allowed the screen stays open and only a toast is shown;
				// otherwise code 406 is posted and the screen closes.
				if (canLogout) {
					User.getInstance().uiHandler.sendEmptyMessage(406);
					finish();
				} else {
					Toast.makeText(
							getApplicationContext(),
							getString(R.string.c3_logoutWarningPromt),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		btnReconnect = (Button) findViewById(R.id.btnReconnect);
		btnReconnect.setOnClickListener(new OnclickWithSoundListener() {

			@Override
			public void OnClickWithSound(View v) {
				// The posted code depends on canLogout (404 when true, 405 when false), and the
				// screen finishes either way.
				if (canLogout)
					User.getInstance().uiHandler.sendEmptyMessage(404);
				else
					User.getInstance().uiHandler.sendEmptyMessage(405);
				finish();
			}
		});

		btnExitGame.setOnClickListener(new OnclickWithSoundListener() {

			@Override
			public void OnClickWithSound(View v) {
				// Same pattern as reconnect: 402 when canLogout is true, 403 otherwise, then
				// finish.
				if (canLogout)
					User.getInstance().uiHandler.sendEmptyMessage(402);
				else
					User.getInstance().uiHandler.sendEmptyMessage(403);
				finish();
			}
		});

		// Initial states are set before the change listeners are attached, so loading them writes
		// nothing back to preferences.
		chk1.setChecked(SActivity.soundOn);
		chk2.setChecked(SActivity.nhanloimoi);
		chk3.setChecked(SActivity.vibrate);

		chk1.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(User.getSActivity());
				System.out.println("refSoundOn request " + isChecked);

				// commit writes synchronously, and the write also triggers this activity's
				// onSharedPreferenceChanged for "refSoundOn", which passes the stored value to
				// SoundPlayer.mute.
				prefs.edit().putBoolean("refSoundOn", isChecked).commit();
				System.out.println("refSoundOn "
						+ prefs.getBoolean("refSoundOn", true));
				SActivity.soundOn = isChecked;

			}
		});

		chk2.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(User.getSActivity());
				System.out.println("nhanloimoi request " + isChecked);

				// Besides setting the static field directly, the commit also fires
				// onSharedPreferenceChanged, which reads "nhanloimoi" back into the same field.
				prefs.edit().putBoolean("nhanloimoi", isChecked).commit();
				System.out.println("nhanloimoi" + prefs.getBoolean("nhanloimoi", true));
				SActivity.nhanloimoi = isChecked;

			}
		});

		chk3.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(User.getSActivity());
				System.out.println("vibrate request " + isChecked);

				// As with the other two boxes, the static vibrate field is set here and again by
				// onSharedPreferenceChanged after the commit.
				prefs.edit().putBoolean("vibrate", isChecked).commit();
				System.out.println("vibrate" + prefs.getBoolean("vibrate", true));
				SActivity.vibrate = isChecked;

			}
		});

		// initUI runs only after every view field has been bound above, because it sizes and
		// restyles those views.
		initUI();
		if (LQ.gameApp  == LQ.Game.c3lao) {
			Typeface mFont = Typeface.createFromAsset(getAssets(),
					"fonts/NotoSansLao-Regular.ttf");
			// Starting from the window's root view rather than the content view lets the font walk
			// reach every view in the window.
			final ViewGroup mContainer = (ViewGroup) findViewById(android.R.id.content)
					.getRootView();
			setAppFont(mContainer, mFont, true);
		}

	}

	/**
	 * Both are filled from intent extras in onCreate and later read by the button listeners.
	 */
	boolean setting_visible, canLogout;
	/**
	 * Used only as the request code when canhan starts SpecialFragmentActivity.
	 */
	public int RESULT_CODE = 202;

	/**
	 * Sizes and restyles the views in one of three ways: the dautruong and c3 family share a base
	 * sizing, langquat scales text from the screen diagonal, and fun52 swaps backgrounds and hides
	 * the list.
	 */
	public void initUI() {
		if (LQ.gameApp == LQ.Game.dautruong ||
				LQ.gameApp == LQ.Game.c3 ||
				LQ.gameApp == LQ.Game.c3kh ||
				LQ.gameApp == LQ.Game.c3lao
				 ) {
			SActivity.setViewHeightByDPy(r1, 30);
			SActivity.setViewHeightByDPy(r2, 30);
			SActivity.setViewHeightByDPy(r3, 30);

			SActivity.setViewSizeByDPy(canhan, 130, 40);
			SActivity.setViewSizeByDPy(btnReconnect, 130, 40);
			SActivity.setViewSizeByDPy(btnExitGame, 130, 40);
			SActivity.setViewSizeByDPy(btnLogout, 130, 40);
			SActivity.setViewSizeByDPy(settingTable, 130, 40);
			SActivity.setViewHeightByDPy(chk1, 28);
			SActivity.setViewHeightByDPy(chk2, 28);
			SActivity.setViewHeightByDPy(chk3, 28);

			// Text sizes are set on views found by tag under the root, each as an offset from
			// SActivity.TEXTSIZE; the c3 branch below overrides them with smaller offsets.
			SActivity.setTextSizeByTag(
					(RelativeLayout) findViewById(R.id.root), "size18",
					SActivity.TEXTSIZE + 10f);
			SActivity.setTextSizeByTag(
					(RelativeLayout) findViewById(R.id.root), "size17",
					SActivity.TEXTSIZE + 12f);
			SActivity.setTextSizeByTag(
					(RelativeLayout) findViewById(R.id.root), "size20",
					SActivity.TEXTSIZE + 15f);

			SActivity.setViewSizeByDPy(img_left, 25, 30);
			SActivity.setViewSizeByDPy(img_right, 25, 30);

			// Rotating img_left by 180 degrees mirrors it into a counterpart of img_right.
			ViewHelper.setRotation(img_left, 180f);

			((RelativeLayout.LayoutParams) text1.getLayoutParams()).topMargin = SActivity
					.dpyToPx(1);

			((RelativeLayout.LayoutParams) img_right.getLayoutParams()).rightMargin = SActivity
					.dpyToPx(18);

			((RelativeLayout.LayoutParams) img_left.getLayoutParams()).leftMargin = SActivity
					.dpyToPx(18);

			// The arrows' top margin follows the title's measured glyph height: with bounds 40 px
			// tall, each arrow sits dpyToPx(1) + 10 px from the top.
			Rect bounds = new Rect();
			text1.getPaint().getTextBounds(text1.getText().toString(), 0,
					text1.length(), bounds);
			((RelativeLayout.LayoutParams) img_right.getLayoutParams()).topMargin = SActivity
					.dpyToPx(1) + bounds.height() / 4;

			((RelativeLayout.LayoutParams) img_left.getLayoutParams()).topMargin = SActivity
					.dpyToPx(1) + bounds.height() / 4;

			// dautruong keeps the base sizing and only applies typeface1; every c3 variant takes
			// the else branch, which recolours, re-sizes buttons to 160 by 40 and hides both
			// arrows.
			if (LQ.gameApp  == LQ.Game.dautruong) {
				canhan.setTypeface(SActivity.typeface1);
				btnReconnect.setTypeface(SActivity.typeface1);
				btnExitGame.setTypeface(SActivity.typeface1);
				btnLogout.setTypeface(SActivity.typeface1);
				settingTable.setTypeface(SActivity.typeface1);
				text1.setTypeface(SActivity.typeface1);
				text11.setTypeface(SActivity.typeface1);
				text22.setTypeface(SActivity.typeface1);
				text33.setTypeface(SActivity.typeface1);

			} else {
				text1.setTextColor(Color.parseColor("#ffffff"));
				((ImageView) findViewById(R.id.close))
						.setImageResource(R.drawable.close_popup_3c);
				SActivity.setViewSizeByDPy(findViewById(R.id.close), 22, 22);
				text11.setTextColor(Color.parseColor("#ffffff"));
				text22.setTextColor(Color.parseColor("#ffffff"));
				text33.setTextColor(Color.parseColor("#ffffff"));
				canhan.setTextColor(Color.parseColor("#000000"));
				btnReconnect.setTextColor(Color.parseColor("#000000"));
				btnExitGame.setTextColor(Color.parseColor("#000000"));
				btnLogout.setTextColor(Color.parseColor("#000000"));
				settingTable.setTextColor(Color.parseColor("#000000"));

				canhan.setBackgroundResource(R.drawable.bg_bt_taoban_3c);
				btnReconnect.setBackgroundResource(R.drawable.bg_bt_taoban_3c);
				btnExitGame.setBackgroundResource(R.drawable.bg_bt_taoban_3c);
				btnLogout.setBackgroundResource(R.drawable.bg_bt_taoban_3c);
				settingTable.setBackgroundResource(R.drawable.bg_bt_taoban_3c);

				img_left.setVisibility(View.INVISIBLE);
				img_right.setVisibility(View.INVISIBLE);

				SActivity
						.setMarginTopByRelativeByDpy(
								(ImageView) findViewById(R.id.close),
								7);
				SActivity.setMarginRightByRelativeByDpy(
						(ImageView) findViewById(R.id.close),
						5);

				SActivity.setTextSizeByTag(
						(RelativeLayout) findViewById(R.id.root), "size18",
						SActivity.TEXTSIZE + 4f);
				SActivity.setTextSizeByTag(
						(RelativeLayout) findViewById(R.id.root), "size17",
						SActivity.TEXTSIZE + 5f);
				SActivity.setTextSizeByTag(
						(RelativeLayout) findViewById(R.id.root), "size20",
						SActivity.TEXTSIZE + 6f);

				SActivity.setViewSizeByDPy(canhan, 160, 40);
				SActivity.setViewSizeByDPy(btnReconnect, 160, 40);
				SActivity.setViewSizeByDPy(btnExitGame, 160, 40);
				SActivity.setViewSizeByDPy(btnLogout, 160, 40);
				SActivity.setViewSizeByDPy(settingTable, 160, 40);

				SActivity.setMarginTopByRelativeByDpy(r1, 9);
				SActivity.setMarginTopByRelativeByDpy(r2, 2);
				SActivity.setMarginTopByRelativeByDpy(r3, 2);

				SActivity.setMarginTopByRelativeByDpy(text1, 7);

				SActivity.setViewHeightByDPy(chk1, 30);
				SActivity.setViewHeightByDPy(chk2, 30);
				SActivity.setViewHeightByDPy(chk3, 30);

			}

		} else if (LQ.gameApp == LQ.Game.langquat) {
			// The text size is derived from the screen diagonal: on 1920 by 1080 pixels the
			// diagonal is sqrt(4852800), which truncates to 2202, so 2202 / 42 gives about 52.4 px
			// before UtilGame.pixelsToSp converts it.
			int w = SActivity.getDisplayMetrics(YanivPreferencesScreen.this).widthPixels;
			int h = SActivity.getDisplayMetrics(YanivPreferencesScreen.this).heightPixels;
			int diagonal = (int) Math.sqrt(w * w + h * h);
			float size = UtilGame
					.pixelsToSp(YanivPreferencesScreen.this, diagonal / 42f);
			SActivity.setTextSizeByTag(
					(ViewGroup) this.findViewById(R.id.root),
					"seting_dialog_text", size);
			((LinearLayout.LayoutParams) this.findViewById(R.id.bb)
					.getLayoutParams()).topMargin = SActivity.dpyToPx(5);
			((LinearLayout.LayoutParams) this.findViewById(R.id.tt)
					.getLayoutParams()).bottomMargin = SActivity.dpyToPx(5);
		} else if (LQ.gameApp == LQ.Game.fun52) {
			((LinearLayout.LayoutParams) this.findViewById(R.id.bb)
					.getLayoutParams()).bottomMargin = SActivity.dpyToPx(20);

			((ImageView) this.findViewById(R.id.close))
					.setImageResource(R.drawable.close_home);
			((RelativeLayout) this.findViewById(R.id.tt))
					.setBackgroundResource(R.drawable.bg_setting_top_52fun);
			((RelativeLayout) this.findViewById(R.id.bb))
					.setBackgroundResource(R.drawable.bg_setting_bottom_52fun);

			((LinearLayout) this.findViewById(R.id.root)).setBackgroundResource(0);
			// fun52 hides the preference list and R.id.view, so only the custom controls stay
			// visible.
			findViewById(android.R.id.list).setVisibility(View.GONE);
			findViewById(R.id.view).setVisibility(View.GONE);
			((TextView) findViewById(R.id.text1)).setTextColor(Color.WHITE);
			canhan.setBackgroundResource(R.drawable.bg_button_clickable);
			btnReconnect.setBackgroundResource(R.drawable.bg_button_clickable);
			btnExitGame.setBackgroundResource(R.drawable.bg_button_clickable);
			btnLogout.setBackgroundResource(R.drawable.bg_button_clickable);
			settingTable.setBackgroundResource(R.drawable.bg_button_clickable);

			SActivity.setViewSizeByDPy(canhan, 160, 30);
			SActivity.setViewSizeByDPy(btnReconnect, 160, 30);
			SActivity.setViewSizeByDPy(btnExitGame, 160, 30);
			SActivity.setViewSizeByDPy(btnLogout, 160, 30);
			SActivity.setViewSizeByDPy(settingTable, 160, 30);

		}
	}

	/**
	 * Walks the hierarchy depth first: TextViews and their subclasses such as Button and CheckBox
	 * get the font directly, and nested ViewGroups are visited recursively with reflection
	 * enabled. Returns at once when either argument is null.
	 */
	final void setAppFont(ViewGroup mContainer, Typeface mFont,
						  boolean reflect) {
		if (mContainer == null || mFont == null)
			return;

		final int mCount = mContainer.getChildCount();

		// Loop through all of the children.
		for (int i = 0; i < mCount; ++i) {
			final View mChild = mContainer.getChildAt(i);
			if (mChild instanceof TextView) {
				// Set the font if it is a TextView.
				((TextView) mChild).setTypeface(mFont);
			} else if (mChild instanceof ViewGroup) {
				// Recursively attempt another ViewGroup.
				setAppFont((ViewGroup) mChild, mFont, true);
			} else if (reflect) {
				// For any other view, a public setTypeface(Typeface) method is looked up by
				// reflection; views without one throw, and that exception is swallowed so the walk
				// carries on.
				try {
					// Try to invoke the setTypeface() method on the child.
					mChild.getClass()
							.getMethod("setTypeface", Typeface.class)
							.invoke(mChild, mFont);
				} catch (Exception e) {
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
										 Preference preference) {
		// Returning false reports the click as not handled here.
		return false;

	}

	@Override
	protected void onDestroy() {
		// Paired with the registration in onCreate, so this destroyed activity is no longer called
		// for preference changes.
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
										  String key) {
		// The preferences are reread through getBaseContext instead of using the passed instance;
		// any exception, including one from a null key, is swallowed silently.
		try {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(getBaseContext());
			// Keys are matched ignoring case, and each missing value defaults to true; keys other
			// than these three are ignored.
			if (key.equalsIgnoreCase("refSoundOn")) {
				boolean soundOn = prefs.getBoolean("refSoundOn", true);
				SoundPlayer.mute(soundOn);

			} else if (key.equalsIgnoreCase("nhanloimoi")) {
				SActivity.nhanloimoi = prefs
						.getBoolean("nhanloimoi", true);
			} else if (key.equalsIgnoreCase("vibrate")) {
				SActivity.vibrate = prefs.getBoolean("vibrate", true);
			}

		} catch (Exception e) {
		}
	}
}
