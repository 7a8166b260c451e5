/*
 * Shows a table-creation dialog in which the player picks a stake level and some game-specific
 * options, then either asks the server to create a table or saves table settings locally. onCreate
 * builds one radio button for each entry in User.tableOptionList and spreads them over three
 * RadioGroups. The three listeners make those groups behave as a single choice, and the level of
 * the checked button is kept in curvalue. check1 locks the player-count spinner while the chosen
 * level is at or below getMinAG. The OK button branches on the "stake" intent extra: 0 checks the
 * balance and sends a create-table request through CubeiaClient, and any other value stores
 * settings on User and closes the dialog.
 */
package com.welvivio.ui.dautruong;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.selnovel.game.bacay.GameDataBacay;
import com.selnovel.logic.GameType;
import com.selnovel.logic.LQ;
import com.selnovel.logic.User;
import com.selnovel.network.CubeiaClient;
import com.selnovel.util.UtilGame;
import com.welvivio.ui.langquat.SActivity;

import java.util.ArrayList;
import java.util.List;

import liengonline.game.com.R;

import org.json.JSONObject;

public class TableCreateNew extends SActivity {

	Button bt_ok, bt_huy;
	RadioGroup bacay_option;
	LinearLayout chan_option, linear_xito;
	RelativeLayout root, relative_buttton;
	Spinner spinner0, spinner1;
	TextView text_title;
	Handler handler = new Handler();

	@Override
	public Handler getHandler() {
		return handler;
	}

	RadioGroup groupRad1 = null;
	RadioGroup groupRad2 = null;
	RadioGroup groupRad3 = null;
	/**
	 * Base text size for initUI, computed once at field initialisation from the screen height; a
	 * 720 px tall screen gives 720 / 22 ≈ 32.7 px before the conversion to sp.
	 */
	float tsize = pixelsToSp(displaymetrics.heightPixels / 22.0f);
	RadioButton rbNhatantat = null;
	RadioButton rbChiachuong = null;
	CheckBox cbDanhnuoc = null;
	LinearLayout linear_songuoichoi;
	HorizontalScrollView hori;
	/**
	 * Level (M) of the last checked stake button. It stays 0 until a button is checked, and it is
	 * read by check1 and by the OK handler.
	 */
	int curvalue;

	private List<RadioButton> rbs = null;
	/**
	 * One fixed view id shared by the button that should start checked; checking this id in each
	 * group selects that button in whichever group holds it.
	 */
	final int preSelectedId = 1222;


	/**
	 * Read from the intent in onCreate. 0 means the OK button sends a create request; any other
	 * value means OK only stores settings and preselects the matching level.
	 */
	int stake = 0;//Buy in cố định

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before content is added, so this comes before
		// super.onCreate and setContentView.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.table_create_new);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		stake = getIntent().getIntExtra("stake", 0);

		root = (RelativeLayout) findViewById(R.id.root);
		if (LQ.gameApp == LQ.Game.c3 || LQ.gameApp == LQ.Game.fun52 || LQ.gameApp == LQ.Game.c3kh || LQ.gameApp == LQ.Game.c3lao) {
			root.setBackgroundResource(R.drawable.bg_taoban_3c);
		}
		text_title = (TextView) findViewById(R.id.text_title);
		bt_ok = (Button) findViewById(R.id.bt_ok);
		groupRad1 = (RadioGroup) findViewById(R.id.radioGroup1);
		groupRad2 = (RadioGroup) findViewById(R.id.radioGroup2);
		groupRad3 = (RadioGroup) findViewById(R.id.radioGroup3);
		chan_option = (LinearLayout) findViewById(R.id.chan_option);
		linear_xito = (LinearLayout) findViewById(R.id.linear_xito);
		spinner0 = (Spinner) findViewById(R.id.spinner0);
		spinner1 = (Spinner) findViewById(R.id.spinner1);
		linear_songuoichoi = (LinearLayout) findViewById(R.id.linear_songuoichoi);
		relative_buttton = (RelativeLayout) findViewById(R.id.relative_buttton);
		bt_huy = (Button) findViewById(R.id.bt_huy);
		hori = (HorizontalScrollView) findViewById(R.id.hori);
		ArrayAdapter<CharSequence> adapter1 = null;
		ArrayAdapter<CharSequence> adapter2 = null;

		// adapter2 is only built for xito and caro; for the other games spinner0 receives a null
		// adapter, and its row, linear_xito, stays hidden.
		if (User.gameId == GameType.GAME_BACAY || User.gameId == GameType.GAME_LIENG || User.gameId == GameType.GAME_XOCDIA) {
			adapter1 = ArrayAdapter.createFromResource(this, R.array.so_nguoi_choi_bacay, android.R.layout.simple_spinner_item);
		} else if (User.gameId == GameType.GAME_XITO) {
			adapter1 = ArrayAdapter.createFromResource(this, R.array.so_nguoi_choi_xito, android.R.layout.simple_spinner_item);
			adapter2 = ArrayAdapter.createFromResource(this, R.array.luat_choi, android.R.layout.simple_spinner_item);
		} else if (User.gameId == GameType.GAME_POKER) {
			adapter1 = ArrayAdapter.createFromResource(this, R.array.so_nguoi_choi_poker, android.R.layout.simple_spinner_item);
		} else if (User.gameId == GameType.GAME_CARO) {
			((TextView) findViewById(R.id.text)).setText(" Bỏ lượt ");
			((TextView) findViewById(R.id.text1)).setText(" Tổng thời gian ");
			adapter1 = ArrayAdapter.createFromResource(this, R.array.thoi_gian, android.R.layout.simple_spinner_item);
			adapter2 = ArrayAdapter.createFromResource(this, R.array.thoi_gian, android.R.layout.simple_spinner_item);
			adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		} else if (User.gameId == GameType.GAME_SAM) {
			adapter1 = ArrayAdapter.createFromResource(this, R.array.so_nguoi_choi_sam, android.R.layout.simple_spinner_item);
		} else
			adapter1 = ArrayAdapter.createFromResource(this, R.array.so_nguoi_choi, android.R.layout.simple_spinner_item);
		// adapter1 is always assigned because the final else covers every other game, so this call
		// has an adapter to work on.
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner1.setAdapter(adapter1);
		spinner1.setSelection(0);
		spinner1.setEnabled(true);

		spinner0.setAdapter(adapter2);
		spinner0.setSelection(0);
		spinner0.setEnabled(true);

		bacay_option = (RadioGroup) findViewById(R.id.bacay_option);
		rbNhatantat = (RadioButton) findViewById(R.id.rgametype1);
		rbChiachuong = (RadioButton) findViewById(R.id.rgametype2);
		cbDanhnuoc = (CheckBox) findViewById(R.id.cbDanhnuoc);
		// Disables cbDanhnuoc while rbNhatantat is checked and enables it for any other choice in
		// bacay_option.
		bacay_option.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int checked = bacay_option.getCheckedRadioButtonId();
				if (checked == rbNhatantat.getId())
					cbDanhnuoc.setEnabled(false);
				else
					cbDanhnuoc.setEnabled(true);
			}
		});
		// Sizes the layout before the option rows below are made visible.
		initUI();

		if (User.gameId == GameType.GAME_CHAN) {
			chan_option.setVisibility(View.VISIBLE);
		}

		if (User.gameId == GameType.GAME_XITO || User.gameId == GameType.GAME_CARO) {
			linear_xito.setVisibility(View.VISIBLE);
		}
		if (User.gameId == GameType.GAME_BACAY) {
			bacay_option.setVisibility(View.VISIBLE);
		}
		// Button text size grows with both screen sides; 720 + 1280 = 2000 px gives 2000 / 60 ≈
		// 33.3 px before the conversion to sp.
		float size = (getDisplayMetrics().heightPixels + getDisplayMetrics().widthPixels) / 60.0f;
		size = UtilGame.pixelsToSp(this, size);

		curvalue = 0;

		rbs = new ArrayList<RadioButton>();
		// Each button captures its entry's M as val, so checking it copies that level into
		// curvalue.
		for (int i = 0; i < User.tableOptionList.size(); i++) {
			final RadioButton rb = new RadioButton(this);
			final int val = User.tableOptionList.get(i).M;
			rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						curvalue = val;
					}
				}
			});
			if(LQ.gameApp == LQ.Game.dautruong) {
				rb.setButtonDrawable(R.drawable.bg_radio_dautruong);
			}

			// D decides the initial state: 0 disables the button, 1 leaves it plain, and 2 makes
			// it the default choice when no stake was passed.
			int d = User.tableOptionList.get(i).D;
			if (d == 0) {
				rb.setEnabled(false);
			} else if (d == 1) {

			} else if (d == 2) {
				if (stake == 0)
					rb.setId(preSelectedId);
			}
			// With a stake passed, the button whose level equals it is preselected whatever its D
			// value.
			if (stake > 0 && val == stake)
				rb.setId(preSelectedId);

			rb.setText(UtilGame.formatAG(val));
			rb.setTextSize(size - 1);
			rb.setTypeface(Typeface.DEFAULT_BOLD);
			rbs.add(rb);
		}

		// Integer thirds split the buttons; with 10 options, indexes 0–2 go to group 1, 3–5 to
		// group 2 and 6–9 to group 3.
		for (int i = 0; i < User.tableOptionList.size() / 3; i++) {
			groupRad1.addView(rbs.get(i), dpyToPx(105), RadioGroup.LayoutParams.MATCH_PARENT);
		}
		for (int i = User.tableOptionList.size() / 3; i < User.tableOptionList.size() * 2 / 3; i++) {
			groupRad2.addView(rbs.get(i), dpyToPx(105), RadioGroup.LayoutParams.MATCH_PARENT);
		}
		for (int i = User.tableOptionList.size() * 2 / 3; i < User.tableOptionList.size(); i++) {
			groupRad3.addView(rbs.get(i), dpyToPx(105), RadioGroup.LayoutParams.MATCH_PARENT);
		}
		// Runs before the cross-clearing listeners are attached, so preselecting does not clear
		// the other groups; the button's own listener still sets curvalue.
		groupRad1.check(preSelectedId);
		groupRad2.check(preSelectedId);
		groupRad3.check(preSelectedId);

		bt_huy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TableCreateNew.this.finish();
			}
		});
		groupRad1.setOnCheckedChangeListener(listener1);
		groupRad2.setOnCheckedChangeListener(listener2);
		groupRad3.setOnCheckedChangeListener(listener3);

		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Create-on-server path, which needs enough balance.
				if (stake == 0) {
					int mark = curvalue;
					int chanle = 0;
					if (GameType.GAME_CARO == User.gameId) {
						// This branch returns once the balance covers the level, so caro never
						// reaches the create-table request below. When the balance is too low it
						// shows the toast and then falls through to the common checks.
						if (mark <= User.getInstance().get_ag()) {
							int tl = getTimePer(spinner0.getSelectedItemPosition());
							int tll = getTimePer(spinner1.getSelectedItemPosition());
							return;
						}
						TableCreateNew.this.showShortToast(getString(R.string.notEnoughtMoneyCreateTable).replace("Gold", LQ.getCoin()));
					}

					// The balance must cover ten times the level, so level 500 needs 5000.
					int minAG = mark * 10;
					// Player count comes from the spinner position through getNguoiChoi's table
					// for the current game.
					int maxPlayer = getNguoiChoi(spinner1.getSelectedItemPosition());
					if (minAG > User.getInstance().get_ag()) {
						TableCreateNew.this.showShortToast(getString(R.string.notEnoughtMoneyCreateTable).replace("Gold", LQ.getCoin()));
						return;
					}
					try {
						// The catch below dismisses this dialog again if building the JSON or
						// sending throws.
						TableCreateNew.this.showWaitingDialogWithTitle(getString(R.string.processing));

						JSONObject jobj = null;
						// Each game branch sends its own options and returns; for other games jobj
						// stays null.
						if (User.gameId == GameType.GAME_CHAN) {
							int chk_ga = 0, chk_denlang = 0, chk_huongdan = 0;
							if (((CheckBox) findViewById(R.id.chk_ga)).isChecked())
								chk_ga = 1;
							if (((CheckBox) findViewById(R.id.chk_denlang)).isChecked())
								chk_denlang = 1;
							if (((CheckBox) findViewById(R.id.chk_huongdan)).isChecked())
								chk_huongdan = 1;
							// Each checkbox becomes 0 or 1 under the keys Type, Guide and Fail.
							jobj = new JSONObject().put("Type", chk_ga).put("Guide", chk_huongdan).put("Fail", chk_denlang);
							CubeiaClient.getInstance().sendCreateTableRequest(mark, minAG, maxPlayer, chanle, jobj);
							return;
						}
						if (User.gameId == GameType.GAME_XITO) {
							int type = getLuatChoi(spinner0.getSelectedItemPosition());
							jobj = new JSONObject().put("Type", type);

							CubeiaClient.getInstance().sendCreateTableRequest(mark, minAG, maxPlayer, chanle, jobj);
							return;
						}
						if (User.gameId == GameType.GAME_BACAY) {
							// Stays CHOICHUONGDANHNUOC when neither radio button is checked;
							// rbNhatantat takes precedence, and rbChiachuong picks its type from
							// cbDanhnuoc.
							int type = GameDataBacay.CHOICHUONGDANHNUOC;
							if (rbNhatantat.isChecked())
								type = GameDataBacay.NHATANTAT;
							else if (rbChiachuong.isChecked()) {
								if (cbDanhnuoc.isChecked())
									type = GameDataBacay.CHOICHUONGDANHNUOC;
								else
									type = GameDataBacay.CHOICHUONG;
							}
							jobj = new JSONObject().put("Type", type);
							CubeiaClient.getInstance().sendCreateTableRequest(mark, minAG, maxPlayer, chanle, jobj);
							return;
						}
						System.out.println(" stake ===> " + mark);
						// Games without extra options send the request with a null options object.
						CubeiaClient.getInstance().sendCreateTableRequest(mark, minAG, maxPlayer, chanle, jobj);

					} catch (Exception e) {
						TableCreateNew.this.dismissWaitingDialog();
						TableCreateNew.this.showShortToast("Gửi tạo bạn bị lỗi.");
						e.printStackTrace();
					}
				} else {
					// Settings path: it makes no balance check and sends no request, storing
					// level, ten-times amount and vipMin 0 on User before closing.
					int mark = curvalue;
					int ag = mark * 10;
					int vipMin = 0;
					if (User.gameId == GameType.GAME_CHAN) {
						int chk_ga = 0, chk_denlang = 0, chk_huongdan = 0;
						if (((CheckBox) findViewById(R.id.chk_ga)).isChecked())
							chk_ga = 1;
						if (((CheckBox) findViewById(R.id.chk_denlang)).isChecked())
							chk_denlang = 1;
						if (((CheckBox) findViewById(R.id.chk_huongdan)).isChecked())
							chk_huongdan = 1;
						User.getInstance().settingTableChan(mark, ag, vipMin, chk_ga, chk_denlang, chk_huongdan);

					} else if (User.gameId == GameType.GAME_BACAY) {
						int type = GameDataBacay.CHOICHUONGDANHNUOC;
						if (rbNhatantat.isChecked())
							type = GameDataBacay.NHATANTAT;
						else if (rbChiachuong.isChecked()) {
							if (cbDanhnuoc.isChecked())
								type = GameDataBacay.CHOICHUONGDANHNUOC;
							else
								type = GameDataBacay.CHOICHUONG;
						}
						User.getInstance().settingTableBacay(mark, ag, vipMin, type);
					} else if (User.gameId == GameType.GAME_XITO) {
						int type = getLuatChoi(spinner0.getSelectedItemPosition());
						User.getInstance().settingTableXito(mark, ag, vipMin, type);
					} else {
						User.getInstance().settingTable(mark, ag, vipMin);
					}
					TableCreateNew.this.finish();
				}
			}
		});
		// Applies the spinner lock for whatever level was preselected above.
		check1();
	}

	/**
	 * Both branches set the same 380 dp width and full-screen height. For the c3 family of apps,
	 * the block further down then shortens the dialog and restyles it.
	 */
	public void initUI() {
		if (GameType.GAME_BACAY == User.gameId || GameType.GAME_XITO == User.gameId || GameType.GAME_CHAN == User.gameId || GameType.GAME_CARO == User.gameId) {
			setViewWidthByDPy(root, 380);
			root.getLayoutParams().height = getDisplayMetrics().heightPixels;
		} else {
			setViewWidthByDPy(root, 380);
			root.getLayoutParams().height = getDisplayMetrics().heightPixels;
		}
		setViewHeightByDPy(linear_songuoichoi, 35);
		((RelativeLayout.LayoutParams) linear_songuoichoi.getLayoutParams()).topMargin = dpyToPx(25);
		setViewHeightByDPy(chan_option, 35);
		setViewHeightByDPy(linear_xito, 35);
		setViewHeightByDPy(bacay_option, 35);
		setViewWidthByDPy(bt_ok, 90);
		setViewWidthByDPy(bt_huy, 90);
		setViewTextSize(bt_ok, tsize + 9.5f);
		setViewTextSize(bt_huy, tsize + 9.5f);
		setViewTextSize(text_title, tsize);
		((RelativeLayout.LayoutParams) text_title.getLayoutParams()).topMargin = dpyToPx(25);
		setViewSizeByDPy(relative_buttton, 200, 30);
		((RelativeLayout.LayoutParams) relative_buttton.getLayoutParams()).bottomMargin = dpyToPx(13);
		setViewSizeByDPy(hori, 300, 117);
		((RelativeLayout.LayoutParams) hori.getLayoutParams()).topMargin = dpyToPx(5);
		if (LQ.gameApp == LQ.Game.c3 || LQ.gameApp == LQ.Game.fun52 || LQ.gameApp == LQ.Game.c3kh || LQ.gameApp == LQ.Game.c3lao) {
			// Nine tenths of the screen height, so 720 px becomes 648 px.
			root.getLayoutParams().height = (getDisplayMetrics().heightPixels) * 9 / 10;
			((RelativeLayout.LayoutParams) text_title.getLayoutParams()).topMargin = dpyToPx(8);
			setViewTextSize(text_title, tsize + 5);
			setViewSizeByDPy(hori, 320, 117);
			((RelativeLayout.LayoutParams) hori.getLayoutParams()).topMargin = dpyToPx(8);
			((RelativeLayout.LayoutParams) linear_songuoichoi.getLayoutParams()).topMargin = dpyToPx(5);
			setViewSizeByDPy(relative_buttton, 350, 30);
			setViewTextSize(bt_ok, tsize + 3);
			setViewTextSize(bt_huy, tsize + 3);
			bt_ok.setTypeface(null, Typeface.BOLD);
			bt_huy.setTypeface(null, Typeface.BOLD);
			bt_ok.setBackgroundResource(R.drawable.bg_bt_taoban_3c);
			bt_huy.setBackgroundResource(R.drawable.bt_huy_3c);
			bt_ok.setTextColor(Color.parseColor("#000000"));
			bt_huy.setTextColor(Color.parseColor("#000000"));
			((TextView) findViewById(R.id.text)).setTextColor(Color.parseColor("#9dfa07"));
			((TextView) findViewById(R.id.text1)).setTextColor(Color.parseColor("#9dfa07"));

		} else {
			// typeface1 is not declared in this class, so it comes from the superclass.
			bt_ok.setTypeface(typeface1);
			bt_huy.setTypeface(typeface1);
		}
	}

	/**
	 * Closes this dialog before the superclass moves on to the game.
	 */
	@Override
	public void gotoGame() {
		finish();
		super.gotoGame();
	}

	// The three groups act as one: checking in one clears the other two.
	private RadioGroup.OnCheckedChangeListener listener1 = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Unhooking each listener before clearCheck stops the clear from firing that group's
			// listener and clearing back; a clear arrives here as -1, which this guard ignores.
			if (checkedId != -1) {
				groupRad2.setOnCheckedChangeListener(null);
				groupRad2.clearCheck();
				groupRad2.setOnCheckedChangeListener(listener2);

				groupRad3.setOnCheckedChangeListener(null);
				groupRad3.clearCheck();
				groupRad3.setOnCheckedChangeListener(listener3);
			}
			check1();
		}
	};

	private RadioGroup.OnCheckedChangeListener listener2 = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Same as listener1, for a check made in the second group.
			if (checkedId != -1) {
				groupRad1.setOnCheckedChangeListener(null);
				groupRad1.clearCheck();
				groupRad1.setOnCheckedChangeListener(listener1);

				groupRad3.setOnCheckedChangeListener(null);
				groupRad3.clearCheck();
				groupRad3.setOnCheckedChangeListener(listener3);
			}
			check1();
		}
	};

	private RadioGroup.OnCheckedChangeListener listener3 = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Same as listener1, for a check made in the third group.
			if (checkedId != -1) {
				groupRad1.setOnCheckedChangeListener(null);
				groupRad1.clearCheck();
				groupRad1.setOnCheckedChangeListener(listener1);

				groupRad2.setOnCheckedChangeListener(null);
				groupRad2.clearCheck();
				groupRad2.setOnCheckedChangeListener(listener2);
			}
			check1();
		}
	};

	/**
	 * Maps a spinner0 position to the xito Type value: 0 gives 2, 1 gives 3 and any other position
	 * gives 10.
	 */
	public int getLuatChoi(int postion) {
		if (postion == 0)
			return 2;
		else if (postion == 1)
			return 3;
		else
			return 10;
	}

	/**
	 * Positions count player numbers downward; for bacay, lieng and xocdia position 0 gives 9 and
	 * position 7 gives 2. Xito and sam start at 5, other games at 4, and a position past a table
	 * returns 100.
	 */
	public int getNguoiChoi(int postion) {

		if (GameType.GAME_BACAY == User.gameId || GameType.GAME_LIENG == User.gameId || GameType.GAME_XOCDIA == User.gameId) {
			if (postion == 0)
				return 9;
			else if (postion == 1)
				return 8;
			else if (postion == 2)
				return 7;
			else if (postion == 3)
				return 6;
			else if (postion == 4)
				return 5;
			else if (postion == 5)
				return 4;
			else if (postion == 6)
				return 3;
			else if (postion == 7)
				return 2;
		} else if (GameType.GAME_XITO == User.gameId || GameType.GAME_SAM == User.gameId) {
			if (postion == 0)
				return 5;
			else if (postion == 1)
				return 4;
			else if (postion == 2)
				return 3;
			else if (postion == 3)
				return 2;
		} else {
			if (postion == 0)
				return 4;
			else if (postion == 1)
				return 3;
			else if (postion == 2)
				return 2;
		}
		return 100;
	}

	/**
	 * Position 0 gives 10, 1 gives 15, 2 gives 20 and any later position gives 30.
	 */
	public int getTimePer(int postion) {
		if (postion == 0)
			return 10;
		else if (postion == 1)
			return 15;
		else if (postion == 2)
			return 20;
		else
			return 30;
	}

	/**
	 * Uses the same position-to-value table as getTimePer.
	 */
	public int getTimeTotal(int postion) {
		if (postion == 0)
			return 10;
		else if (postion == 1)
			return 15;
		else if (postion == 2)
			return 20;
		else
			return 30;
	}

	/**
	 * At or below the app's minimum level, the spinner is reset to its first entry (the largest
	 * count for the mapped games) and locked; in dautruong a level of 1000 locks it, while 2000
	 * unlocks it.
	 */
	void check1() {
		if (curvalue <= getMinAG()) {
			spinner1.setSelection(0);
			spinner1.setEnabled(false);
			spinner1.setClickable(false);
		} else {
			spinner1.setEnabled(true);
			spinner1.setClickable(true);
		}

	}

	/**
	 * Minimum level per app: langquat 100, dautruong 1000, and 0 for every other app, which locks
	 * the spinner only when curvalue is 0 or lower.
	 */
	public int getMinAG() {
		if (LQ.gameApp == LQ.Game.langquat) return 100;
		else if (LQ.gameApp == LQ.Game.dautruong) return 1000;
		return 0;
	}
}
