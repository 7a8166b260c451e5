/*
 * The lobby screen: it finds its views, sizes them from the screen height, and fills a fixed strip
 * of 15 game slots whose icon and click action come from two index-aligned lists. Slots 0 to 8 log
 * into a card game through gotoGame. The other slots start their own activities, or open
 * SpecialFragmentActivity with a screen code and RESULT_CODE. The header shows the player's name,
 * money, avatar, experience and unread mail from the static User and LQ state. The interface
 * callbacks refresh that header, offer to open incoming mail, and show the daily bonus dialog.
 * When User.gameId is negative, onCreate only calls reConnect and wires none of this.
 */
package com.welvivio.ui.dautruong;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvivio.ui.threeC.Mailbox3C;
import com.selnovel.game.roulette.GameRoulette;
import com.selnovel.interfaces.IShowDialogDailyBonus;
import com.selnovel.interfaces.IShowEmailNotification;
import com.selnovel.interfaces.IUpdateUserInfo;
import com.selnovel.logic.GameType;
import com.selnovel.logic.LQ;
import com.selnovel.logic.User;
import com.selnovel.network.CubeiaClient;
import com.selnovel.ui.dialogs.OnDialogButtonClickListener;
import com.selnovel.ui.dialogs.SDialog;
import com.selnovel.util.UtilGame;
import com.welvivio.headchat.ChatHeadService;
import com.welvivio.headchat.Utility;
import com.welvivio.ui.langquat.SActivity;
import com.welvivio.ui.langquat.YanivPreferencesScreen;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

import liengonline.game.com.R;

import org.json.JSONObject;

public class HomeOptionDT extends SActivity implements IUpdateUserInfo,IShowEmailNotification,IShowDialogDailyBonus{
	ImageButton back,help,feedback,setting;
	ImageView logoGame;
	RelativeLayout home_bottom,bottom_temp;
	ImageView avatar,ho_mail,home_napGold;
	ImageView home_top;
	ProgressBar progressBar;
	TextView username,use_ag;
	RelativeLayout relative_shield;
	HorizontalScrollView listView;
	TextView count_new_mail;
	/**
	 * The callback returns false for every message, so this handler claims no message itself;
	 * getHandler hands this same instance out for the activity's whole life.
	 */
	Handler handler = new Handler(new Scallback() {
		public boolean shandleMessage(Message msg) {
			return false;
		}
	});
	@Override
	public Handler getHandler() {
		return handler;
	}
	/**
	 * Index-aligned with listIdGame and with img_game: slot i shows listIconGame.get(i) and, for i
	 * below 9, joins game listIdGame.get(i).
	 */
	ArrayList<Integer> listIconGame = new ArrayList<Integer>();
	ArrayList<Integer> listIdGame = new ArrayList<Integer>();
	/**
	 * Request code passed to startActivityForResult by most launches here; the top-player button
	 * uses 1 instead.
	 */
	public int RESULT_CODE = 202;
	public boolean checkLoadBank = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view is set before the superclass onCreate runs, so every findViewById below
		// works on this layout.
		setContentView(R.layout.homeoption_dautruong);
		super.onCreate(savedInstanceState);

		back=(ImageButton)findViewById(R.id.img_back);
		help=(ImageButton)findViewById(R.id.img_help);
		feedback=(ImageButton)findViewById(R.id.img_feedback);
		setting=(ImageButton)findViewById(R.id.img_setting);
		logoGame=(ImageView)findViewById(R.id.logoGame);
		home_bottom=(RelativeLayout)findViewById(R.id.home_bottom);
		bottom_temp=(RelativeLayout)findViewById(R.id.bottom_temp);
		avatar = (ImageView)findViewById(R.id.avatar);
		username = (TextView)findViewById(R.id.username);
		relative_shield=(RelativeLayout)findViewById(R.id.relative_shield);
		use_ag = (TextView)findViewById(R.id.use_ag);
		listView = (HorizontalScrollView)findViewById(R.id.listView);
		ho_mail = (ImageView)findViewById(R.id.ho_mail);
		home_napGold = (ImageView)findViewById(R.id.home_napGold);
		home_top = (ImageView)findViewById(R.id.home_top);
		count_new_mail = (TextView)findViewById(R.id.count_new_mail);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		
		// Both arrays are created with 15 slots by their field initializers, which run before
		// onCreate, so the indices can be filled here. The view ids do not decide what a slot
		// shows: initIconGame does. For example, img_game[0] (img_tala) gets the first icon,
		// xocdia_dautruong, and joins GameType.GAME_XOCDIA.
		layout_game[0] = (RelativeLayout)findViewById(R.id.relay_tala);
		layout_game[1] = (RelativeLayout)findViewById(R.id.relay_tienlen);
		layout_game[2] = (RelativeLayout)findViewById(R.id.relay_chan);
		layout_game[3] = (RelativeLayout)findViewById(R.id.relay_binh);
		layout_game[4] = (RelativeLayout)findViewById(R.id.relay_lieng);
		layout_game[5] = (RelativeLayout)findViewById(R.id.relay_xito);
		layout_game[6] = (RelativeLayout)findViewById(R.id.relay_sam);
		layout_game[7] = (RelativeLayout)findViewById(R.id.relay_poker);
		layout_game[8] = (RelativeLayout)findViewById(R.id.relay_xocdia);
		layout_game[9] = (RelativeLayout)findViewById(R.id.relay_roulette);
		layout_game[10] = (RelativeLayout)findViewById(R.id.relay_bongda);
		layout_game[11] = (RelativeLayout)findViewById(R.id.relay_xoso);
		layout_game[12] = (RelativeLayout)findViewById(R.id.relay_baimayman);
		layout_game[13] = (RelativeLayout)findViewById(R.id.relay_nganhang);
		layout_game[14] = (RelativeLayout)findViewById(R.id.relay_vongquay);
		
		img_game[0] = (ImageView)findViewById(R.id.img_tala);
		img_game[1] = (ImageView)findViewById(R.id.img_tienlen);
		img_game[2] = (ImageView)findViewById(R.id.img_chan);
		img_game[3] = (ImageView)findViewById(R.id.img_binh);
		img_game[4] = (ImageView)findViewById(R.id.img_lieng);
		img_game[5] = (ImageView)findViewById(R.id.img_xito);
		img_game[6] = (ImageView)findViewById(R.id.img_sam);
		img_game[7] = (ImageView)findViewById(R.id.img_poker);
		img_game[8] = (ImageView)findViewById(R.id.img_xocdia);
		img_game[9] = (ImageView)findViewById(R.id.img_roulette);
		img_game[10] = (ImageView)findViewById(R.id.img_bongda);
		img_game[11] = (ImageView)findViewById(R.id.img_xoso);
		img_game[12] = (ImageView)findViewById(R.id.img_baimayman);
		img_game[13] = (ImageView)findViewById(R.id.img_nganhang);
		img_game[14] = (ImageView)findViewById(R.id.img_vongquay);
		initUI();
		initIconGame();
		// A negative User.gameId skips all icon setup and listener wiring and goes straight to
		// reConnect in the else branch.
		if (User.gameId>=0) {
			
			// Needs listIconGame to hold at least img_game.length (15) entries, or get(i) throws;
			// initIconGame adds exactly 15.
			for (int i=0;i<img_game.length;i++){
				img_game[i].setImageResource(listIconGame.get(i));
				// The loop index is copied into a final local so each anonymous listener keeps the
				// slot it was made for.
				final int j = i;
				img_game[i].setOnClickListener(new View.OnClickListener() {	
					@Override
					public void onClick(View v) {
						// Slots 0 to 8 are the server card games; their game type is read from
						// listIdGame. Slots 9 to 14 ignore listIdGame and branch on the index
						// itself.
						if (j<9) {
							//Handling logic for join game
							gotoGame(listIdGame.get(j));
						}
						if (j==9) {
							// Each optional game is checked against LQ.disableGame and shows a
							// toast instead of opening while listed. The bank slot (13) and the
							// wheel slot (14) have no such check.
							if(LQ.disableGame.contains(GameType.GAME_ROULLTE)){
								showShortToast("Coming soon...");
							}else{
								intentToActivity(GameRoulette.class);
							}
						}
						if (j==10) {
							if(LQ.disableGame.contains(GameType.GAME_BONGDA)){
								showShortToast("Coming soon...");
							}else{
							Intent intent = new Intent(HomeOptionDT.this, SpecialFragmentActivity.class);
							intent.putExtra(SpecialFragmentActivity.CODE, SpecialFragmentActivity.BONGDA);
							startActivityForResult(intent, RESULT_CODE);
							}
						}
						if (j==11) {
							if(LQ.disableGame.contains(GameType.GAME_XOSO)){
								showShortToast("Coming soon...");
							}else{
							Intent intent = new Intent(HomeOptionDT.this, SpecialFragmentActivity.class);
							intent.putExtra(SpecialFragmentActivity.CODE, SpecialFragmentActivity.XOSOAPP);
							startActivityForResult(intent, RESULT_CODE);
							}
						}
						if (j==12) {
							if(LQ.disableGame.contains(GameType.GAME_BAIMAYMAN)){
								showShortToast("Coming soon...");
							}else{
							Intent intent = new Intent(HomeOptionDT.this, SpecialFragmentActivity.class);
							intent.putExtra(SpecialFragmentActivity.CODE, SpecialFragmentActivity.BAIMAYMAN);
							startActivityForResult(intent, RESULT_CODE);
							}
						}
						if (j==13) {
							Intent intent = new Intent(HomeOptionDT.this, SpecialFragmentActivity.class);
							intent.putExtra(SpecialFragmentActivity.CODE, SpecialFragmentActivity.BANKAPP);
							startActivityForResult(intent, RESULT_CODE);
						}
						if (j==14) {
							intentToActivity(VongQuay.class);
						}
					}
				});
			}	
			
			updateUserInfo();			
			setting.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showDialogSetting(); 
				}
			});
			// Returning true consumes the long press, so holding the settings button does not also
			// open settings.
			setting.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					return true;
				}
			});
			
			ho_mail.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(HomeOptionDT.this, SpecialFragmentActivity.class);
					intent.putExtra(SpecialFragmentActivity.CODE, SpecialFragmentActivity.MAILBOX);
					startActivityForResult(intent, RESULT_CODE);
				}
			});
			home_napGold.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoPayment();
				}
			});
			help.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoSpecialFragments(SpecialFragmentActivity.HELP,RESULT_CODE);
				}
			});
			back.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					exitPromt(false);
				}
			});
			feedback.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					gotoSpecialFragments(SpecialFragmentActivity.THONGBAO,RESULT_CODE);
				}
			});
			avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A login name of "1" (compared ignoring case) never opens the personal screen
					// from the avatar.
					if(!User.getInstance().getLoginname().equalsIgnoreCase("1")){
						gotoSpecialFragments(SpecialFragmentActivity.PERSONALAPP,RESULT_CODE);
					}
				}
			});
			
			logoGame.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoSpecialFragments(SpecialFragmentActivity.FANPAGE,RESULT_CODE);
				}
			});
			
			ImageView news = (ImageView)findViewById(R.id.img_news);
			((RelativeLayout.LayoutParams)news.getLayoutParams()).rightMargin = dpyToPx(12);
			((RelativeLayout.LayoutParams)news.getLayoutParams()).topMargin = dpyToPx(14);
			setViewSizeByDPy(news, 60, 20);
			// The news badge is visible only while LQ.eventCode is positive; zero or negative
			// hides it and frees its space (GONE).
			if(LQ.eventCode > 0)
				news.setVisibility(ImageView.VISIBLE);
			else
				news.setVisibility(ImageView.GONE);
			
			setViewSizeByDPy(R.id.showinfo, 40, 60);
			setViewTextSize(R.id.info, TEXTSIZE - 5);
			
			// A long press on showinfo toggles a text line with package name, stored ads count,
			// version name and aquireRef(). The text is rebuilt each time it is shown.
			findViewById(R.id.showinfo).setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View arg0) {
					TextView info = (TextView)findViewById(R.id.info);
					if(info.getVisibility() == TextView.VISIBLE){
						info.setVisibility(TextView.GONE);
					}else{
						info.setVisibility(TextView.VISIBLE);
						try{
							SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(HomeOptionDT.this);
							// Reads the count from the default shared preferences under key
							// LQ.adscount, with 0 when nothing is stored yet.
							int ads_count = settings.getInt(LQ.adscount, 0);
							PackageInfo pInfo = HomeOptionDT.this.getPackageManager().getPackageInfo(HomeOptionDT.this.getPackageName(), 0);
							String version = pInfo.versionName;
							
							info.setText(HomeOptionDT.this.getPackageName() + ", adscount(9): " + ads_count + ", version:" + version + " " + aquireRef());
						}catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
					}
					// Returning false leaves the long press unconsumed, so any click handling on
					// showinfo still runs.
					return false;
				}
			});
			// Sends a JSON packet {"evt":"srlucky"} over the CubeiaClient connection. Any failure
			// in building or sending it is swallowed, and the screen still opens.
			try{
				JSONObject json = new JSONObject();
				json.put("evt", "srlucky");
				CubeiaClient.getInstance().sendServicePacket(json.toString());
			}catch(Exception e){}
			
			// start HeadChat
			if(!User.historyUserChat.isEmpty()){
				// Starts ChatHeadService for the first name in User.historyUserChat, with an empty
				// message and the player's own avatar URL. The surrounding check keeps get(0) from
				// running on an empty list.
				Intent it = new Intent(User.getSActivity(), ChatHeadService.class);
	            it.putExtra(Utility.EXTRA_MSG, "");
	            it.putExtra(Utility.EXTRA_NAME, User.historyUserChat.get(0));
	            it.putExtra(Utility.EXTRA_URl, User.getInstance().avatar_url);
	            startService(it);
			}
        } else {
			reConnect();
		}
	}

	/**
	 * The order of these adds fixes what each of the 15 slots shows and does. Insert into both
	 * lists at the same index, and keep at least 15 entries, or icons and actions fall out of
	 * step.
	 */
	private void initIconGame() {
		listIconGame.add(R.drawable.xocdia_dautruong);
		listIconGame.add(R.drawable.lieng_dautruong);
		listIconGame.add(R.drawable.tienlen_dautruong);
		listIconGame.add(R.drawable.xito_dautruong);
		listIconGame.add(R.drawable.chan_dautruong);
		listIconGame.add(R.drawable.tala_dautruong);
		listIconGame.add(R.drawable.binh_dautruong);
		listIconGame.add(R.drawable.sam_dautruong);
		
		listIconGame.add(R.drawable.poker_dautruong);
		listIconGame.add(R.drawable.roulette_dautruong);
		listIconGame.add(R.drawable.bongda_dautruong);
		listIconGame.add(R.drawable.xoso_dautruong);
		listIconGame.add(R.drawable.baimayman_dautruong);
		listIconGame.add(R.drawable.bank_dautruong);
		listIconGame.add(R.drawable.vongquay_dautruong);
		
		listIdGame.add(GameType.GAME_XOCDIA);
		listIdGame.add(GameType.GAME_LIENG);
		listIdGame.add(GameType.GAME_TIENLEN);
		listIdGame.add(GameType.GAME_XITO);
		listIdGame.add(GameType.GAME_CHAN);
		listIdGame.add(GameType.GAME_TALA);
		listIdGame.add(GameType.GAME_BINH);
		listIdGame.add(GameType.GAME_SAM);
		
		listIdGame.add(GameType.GAME_POKER);
		// Entries 9 to 14 only keep listIdGame the same length and indexing as listIconGame; the
		// click handler never reads them.
		listIdGame.add(1);//roulette
		listIdGame.add(1);//bongda
		listIdGame.add(1);//xoso
		listIdGame.add(1);//baimayman
		listIdGame.add(1);//bank
		listIdGame.add(1);//vongquay
	}

	/**
	 * Sizes and places the static views. Widths based on the screen height keep the bottom bar at
	 * 4:3 of that height. For example, heightPixels 720 gives (720/3)*4 = 960 px. Integer division
	 * runs first, so 721 also gives 960.
	 */
	private void initUI() {
		setViewSizeByDPy(back, 40, 40);
		setViewSizeByDPy(help, 40, 40);
		setViewSizeByDPy(feedback, 40, 40);
		setViewSizeByDPy(setting, 40, 40);
		((RelativeLayout.LayoutParams)back.getLayoutParams()).leftMargin = dpyToPx(5);
		((RelativeLayout.LayoutParams)back.getLayoutParams()).topMargin = dpyToPx(5);
		((RelativeLayout.LayoutParams)setting.getLayoutParams()).rightMargin = dpyToPx(5);
		((RelativeLayout.LayoutParams)setting.getLayoutParams()).topMargin = dpyToPx(5);
		((RelativeLayout.LayoutParams)help.getLayoutParams()).topMargin = dpyToPx(5);
		((RelativeLayout.LayoutParams)feedback.getLayoutParams()).topMargin = dpyToPx(5);
		setViewSizeByDPy(logoGame, 260, 60);
		((RelativeLayout.LayoutParams)logoGame.getLayoutParams()).topMargin = dpyToPx(5);
		((RelativeLayout.LayoutParams)home_bottom.getLayoutParams()).width = (getDisplayMetrics().heightPixels/3)*4;
		((RelativeLayout.LayoutParams)home_bottom.getLayoutParams()).height = dpyToPx(60);
		((RelativeLayout.LayoutParams)home_bottom.getLayoutParams()).bottomMargin = dpyToPx(5);
		((RelativeLayout.LayoutParams)bottom_temp.getLayoutParams()).width = (getDisplayMetrics().heightPixels/3)*4;
		((RelativeLayout.LayoutParams)bottom_temp.getLayoutParams()).height = dpyToPx(70);
		setViewSizeByDPy(avatar, 42, 42);
		setViewSizeByDPy(progressBar, 80, 8);
		setMarginTopByRelativeByDpy(progressBar, 2);
		setMarginBottomByRelativeByDpy(progressBar, 1);
		((RelativeLayout.LayoutParams)avatar.getLayoutParams()).leftMargin = (getDisplayMetrics().heightPixels/6) + dpyToPx(12);
		((RelativeLayout.LayoutParams)username.getLayoutParams()).leftMargin = dpyToPx(7);
		((RelativeLayout.LayoutParams)username.getLayoutParams()).topMargin = dpyToPx(12);
		setViewWidthByDPx(username, 92);
		((RelativeLayout.LayoutParams)relative_shield.getLayoutParams()).leftMargin = dpyToPx(7);
		setViewSizeByDPy(ho_mail, 60, 60);
		// Shield drawing is posted to the view's queue, so it runs after onCreate's current work,
		// on the UI thread.
		relative_shield.post(new Runnable() {  
		    @Override  
		    public void run() {  
		    	setShield(relative_shield);
		    }  
		});
		((RelativeLayout.LayoutParams)use_ag.getLayoutParams()).leftMargin = (getDisplayMetrics().heightPixels/3)*2 + dpyToPx(10);
		
		setViewTextSize(username, TEXTSIZE-2);
		setViewTextSize(use_ag, TEXTSIZE-2);
		username.setTypeface(typeface2);
		use_ag.setTypeface(typeface2);
		listView.getLayoutParams().height = dpyToPx(150);
		setViewsSizeByDPx(img_game, 130,130);
		setViewsWidthByDPx(layout_game, 150);
		
		setViewSizeByDPy(home_napGold, 40, 40);
	    ((RelativeLayout.LayoutParams)home_napGold.getLayoutParams()).rightMargin = dpyToPx(14);
		((RelativeLayout.LayoutParams)home_top.getLayoutParams()).width = getDisplayMetrics().heightPixels/6;
	    home_top.setOnClickListener(new View.OnClickListener() {
	    	
	    	@Override
	    	public void onClick(View arg0) {
	    		gotoSpecialFragments(SpecialFragmentActivity.TOP_CAOTHU_THEOGAME,1);
	    	}
	    });
	    
	    setViewSizeByDPx(count_new_mail, 25, 30);
	    ((RelativeLayout.LayoutParams)count_new_mail.getLayoutParams()).leftMargin = (((getDisplayMetrics().widthPixels-(getDisplayMetrics().heightPixels/3)*4)/2) + dpyToPx(60)/2 -  dpyToPx(25)/2 + dpyToPx(3));
	    ((RelativeLayout.LayoutParams)count_new_mail.getLayoutParams()).topMargin = ((getDisplayMetrics().heightPixels-dpyToPx(55) - dpyToPx(30)/3));
	}
	
	/**
	 * Serves icon resource ids as square image items. getItem always returns null and getItemId
	 * always returns 0, so callers must use the position itself.
	 */
	public class ListGameAdapter extends BaseAdapter{
		Context ctx;
		ArrayList<Integer> listIcon = new ArrayList<Integer>();
		LayoutInflater inflater;

		public ListGameAdapter(Context context,ArrayList<Integer> listIcon) {
			ctx = context;
			this.listIcon = listIcon;
			inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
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
		public View getView(int position, View convertView, final ViewGroup parent) {
			// A new view is inflated on every call and convertView is not reused.
			View retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item_game, null);
			ImageView home_item = (ImageView)retval.findViewById(R.id.home_item);
			home_item.setScaleType(ImageView.ScaleType.FIT_CENTER);
			home_item.setImageResource(listIcon.get(position));
			// Each item is two sevenths of the screen width on a side; for a width of 1280,
			// (1280/7)*2 = 182*2 = 364 px.
			home_item.getLayoutParams().width = (getDisplayMetrics().widthPixels/7)*2;
			home_item.getLayoutParams().height = (getDisplayMetrics().widthPixels/7)*2;
			return retval;
		}

	}
	
	RelativeLayout[] layout_game = new RelativeLayout[15];
	ImageView[] img_game = new ImageView[15];
	
	/**
	 * set shield for vip
	 * @param view
	 */
	public void setShield(RelativeLayout view){
		// Clearing the container first lets this run again without stacking a second row of
		// shields.
		view.removeAllViews();
		ImageView[] shield = new ImageView[5];
		for (int i=0;i<shield.length;i++){
			shield[i] = new ImageView(this);
		}
		int index = User.getInstance().get_vip();
		for (int i=0;i<5;i++){
			// Each shield is 10 by 15 dp. Shield i gets a left margin of 10 dp times i, so the
			// five shields sit side by side inside the RelativeLayout.
			view.addView(shield[i],dpyToPx(10), dpyToPx(15));
			shield[i].setImageResource(R.drawable.shield_dautruong);
			shield[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
			((RelativeLayout.LayoutParams)shield[i].getLayoutParams()).leftMargin = dpyToPx(10)*i;
			// Shields from index get_vip() upward are drawn at 30% opacity. With vip 3, shields 0
			// to 2 are solid and 3 to 4 are dim. With vip 0 all five are dim, which is the same
			// result the i >= index test would give.
			if (User.getInstance().get_vip()==0) {
				ViewHelper.setAlpha(shield[i], 0.3f);
			}else {
				if (i>=index) {
					ViewHelper.setAlpha(shield[i], 0.3f);
				}
			}
		}
	}

	@Override
	public void updateUserInfo() {
		username.setText(User.getInstance().getDisplayName());
		// Formatted money is followed by a space and the currency name from LQ.getCoin().
		use_ag.setText(UtilGame.formatAG(User.getInstance().get_ag())+ " " + LQ.getCoin());
		setPicture(avatar, User.getInstance().avatar_url, true);
		progressBar.setProgress(User.experience);
		int urmc = User.getInstance().get_Cmsg();
		// With no unread messages the badge is made INVISIBLE rather than GONE, so it keeps its
		// computed position in the layout.
		if (urmc>0) {
			count_new_mail.setText(String.valueOf(urmc));
			count_new_mail.setVisibility(TextView.VISIBLE);
		}else {
			count_new_mail.setVisibility(TextView.INVISIBLE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		updateUserInfo();
	}
	
	private void gotoGame(int gameType){
		// User.gameId is set before the disabled check, so it holds the chosen type even when the
		// join is refused.
		User.gameId = gameType;
		String gameName = "";
		switch (gameType) {
			case GameType.GAME_BACAY:
				// Names start with a space so that "Game " and the waiting-dialog title read
				// correctly when joined; the caro name has none. Types without a case leave
				// gameName empty.
				gameName = " ba cây";
				break;
			case GameType.GAME_XITO:
				gameName = " xì tố";
				break;
			case GameType.GAME_BINH:
				gameName = " binh";
				break;
			case GameType.GAME_TIENLEN:
				gameName = " tiến lên";
				break;
			case GameType.GAME_TALA:
				gameName = " phỏm";
				break;
			case GameType.GAME_CHAN:
				gameName = " chắn";
				break;
			case GameType.GAME_CARO:
				gameName = "caro";
				break;
			case GameType.GAME_LIENG:
				gameName = " liêng";
				break;
			case GameType.GAME_SAM:
				gameName = " sâm";
				break;
			case GameType.GAME_XOCDIA:
				gameName = " xóc đĩa";
				break;
	
			default:
				break;
		}
	    // A type in LQ.disableGame only gets the under-maintenance toast. Otherwise the login
	    // request is sent, and a waiting dialog titled with the game name stays up until something
	    // else dismisses it.
	    if(LQ.disableGame.contains(gameType)){
			showShortToast("Game " + gameName + " đang được sửa lỗi/nâng cấp.");
		}else{
	        User.getInstance().loginToGame(User.gameId);
	        showWaitingDialogWithTitle(getString(R.string.c3_home_logintogame)+gameName).setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			
			}
			});
		}
    }

	private void showDialogSetting() {
		 // Opens the preferences screen with "ingame" set to false, marking that it was reached
		 // from the lobby.
		 Intent intent = new Intent(HomeOptionDT.this, YanivPreferencesScreen.class);
         intent.putExtra("ingame", false);
         startActivity(intent);
	}


	public void updateMoney() {
		// Shows only the formatted amount, without the currency name that updateUserInfo appends.
		use_ag.setText(UtilGame.formatAG(User.getInstance().get_ag()));
	}


	public void showDailyBonus() {
		// The bonus dialog opens only while User._pd is positive.
		if(User._pd > 0)
			showDialogDailyBonus();
	}


	public void updateAvatar(String url) {
		// Loads the new avatar straight from the given URL, without the extra flag that setPicture
		// gets in updateUserInfo.
		UrlImageViewHelper.setUrlDrawable(avatar, url);
	}


	public void showBanking() {
    	Intent intent = new Intent(HomeOptionDT.this, SpecialFragmentActivity.class);
    	intent.putExtra(SpecialFragmentActivity.CODE, SpecialFragmentActivity.BANKAPP);
    	startActivityForResult(intent, RESULT_CODE);
	}


	public void showMailbox(String content) {
    	// The content argument is not used; this only opens Mailbox3C.
    	intentToActivity(Mailbox3C.class);
	}
	
	@Override
	public void emailReceiverNotify(final int mt) {
		// Zero or a negative mt shows nothing. mt 1 is a message from the administrators; any
		// other positive value is worded as a money transfer.
		if(mt > 0){
			final SDialog dialog = new SDialog(this);
			if(mt == 1)
				dialog.setContent("Bạn nhận được thư từ ban quản trị. Bạn có muốn xem thư không?");
			else
				dialog.setContent("Bạn nhận được thư chuyển " + LQ.getCoin() + ". Bạn có muốn xem thư không?");
			dialog.setNegativeText("Xem thư");
			dialog.setNegativeOnClick(new OnDialogButtonClickListener(dialog) {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(HomeOptionDT.this, SpecialFragmentActivity.class);
					// Only mt 2 opens the bank screen; any other positive value opens the mailbox.
					if(mt == 2)
						intent.putExtra(SpecialFragmentActivity.CODE, SpecialFragmentActivity.BANKAPP);
					else
						intent.putExtra(SpecialFragmentActivity.CODE, SpecialFragmentActivity.MAILBOX);
					startActivityForResult(intent, RESULT_CODE);
					dialog.dismiss();
				}
			});
			dialog.setPositiveText("Lúc khác");
			dialog.setPositiveOnClick(new OnDialogButtonClickListener(dialog) {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show(0.95f, 0.4f);
		}
	}
	
	/**
	 * The dialog views are kept in fields and overwritten on every call to showDialogDailyBonus,
	 * so they always refer to the most recently built dialog.
	 */
	RelativeLayout layout_title;
	LinearLayout layout_content;
	TextView txt_title;
	RelativeLayout[] day = new RelativeLayout[5];
	ImageView img[] = new ImageView[5];
	TextView txt[] = new TextView[5];
	TextView gold[] = new TextView[5];
	Dialog dialogDaily;
	@Override
	public void showDialogDailyBonus() {
		// Every exception inside is printed and swallowed, so a failure just leaves the dialog
		// unshown.
		try {
			dialogDaily = new Dialog(this);
			dialogDaily.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogDaily.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialogDaily.setContentView(R.layout.dailybonus_dautruong);
			dialogDaily.setCanceledOnTouchOutside(true);
			
			layout_title = (RelativeLayout)dialogDaily.findViewById(R.id.layout_title);
			layout_content = (LinearLayout)dialogDaily.findViewById(R.id.layout_content);
			txt_title = (TextView)dialogDaily.findViewById(R.id.txt_title);
			
			img[0] = (ImageView)dialogDaily.findViewById(R.id.img1);
			img[1] = (ImageView)dialogDaily.findViewById(R.id.img2);
			img[2] = (ImageView)dialogDaily.findViewById(R.id.img3);
			img[3] = (ImageView)dialogDaily.findViewById(R.id.img4);
			img[4] = (ImageView)dialogDaily.findViewById(R.id.img5);
			
			txt[0] = (TextView)dialogDaily.findViewById(R.id.txt1);
			txt[1] = (TextView)dialogDaily.findViewById(R.id.txt2);
			txt[2] = (TextView)dialogDaily.findViewById(R.id.txt3);
			txt[3] = (TextView)dialogDaily.findViewById(R.id.txt4);
			txt[4] = (TextView)dialogDaily.findViewById(R.id.txt5);
			
			gold[0] = (TextView)dialogDaily.findViewById(R.id.gold1);
			gold[1] = (TextView)dialogDaily.findViewById(R.id.gold2);
			gold[2] = (TextView)dialogDaily.findViewById(R.id.gold3);
			gold[3] = (TextView)dialogDaily.findViewById(R.id.gold4);
			gold[4] = (TextView)dialogDaily.findViewById(R.id.gold5);
			
			day[0] = (RelativeLayout)dialogDaily.findViewById(R.id.day1);
			day[1] = (RelativeLayout)dialogDaily.findViewById(R.id.day2);
			day[2] = (RelativeLayout)dialogDaily.findViewById(R.id.day3);
			day[3] = (RelativeLayout)dialogDaily.findViewById(R.id.day4);
			day[4] = (RelativeLayout)dialogDaily.findViewById(R.id.day5);
			
			// User._od chooses the current day as index _od - 1. Days at or past _od are dimmed,
			// and only the current day is enabled and stretched 13% taller. Example _od = 3: days
			// 0 and 1 are solid but disabled, day 2 is highlighted and clickable, and days 3 and 4
			// are dim and disabled. With _od of 5 or more, every day is enabled.
			for(int i = 0 ; i<day.length;i++){
				if(i >= User._od)
					ViewHelper.setAlpha(day[i], 0.3f);
				if(i == User._od - 1){
					day[i].setEnabled(true);
					ViewHelper.setScaleY(day[i], 1.13f);
				}else{
					if(User._od - 1 >= 4)
						day[i].setEnabled(true);
					else
						day[i].setEnabled(false);
				}
				day[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Any enabled day claims the bonus for User._od, not for the day that was
						// tapped, and then closes the dialog.
						User.getInstance().receivedAGBonusDaily(User._od);
						dialogDaily.dismiss();
					}
				});
			}
			
			// LQ.dailyBonus needs at least five amounts; fewer throws here, the outer catch takes
			// the exception, and the dialog is never shown.
			for(int i = 0 ; i<gold.length;i++){
				gold[i].setText(UtilGame.formatAG(LQ.dailyBonus.get(i)));
			}
			
			setViewSizeByDPx(layout_title, 360, 28);
			txt_title.setTextSize(TEXTSIZE + 2);
			setViewHeightByDPy(layout_content, 150);
			setViewsSizeByDPx(img, 86,80);
			
			WindowManager.LayoutParams WMLP = dialogDaily.getWindow().getAttributes();
			WMLP.gravity = Gravity.CENTER;
			// The dialog takes 95% of the screen width, truncated to whole pixels; for example,
			// 1280 gives 1216.
			WMLP.width = (int) (displaymetrics.widthPixels*0.95);
			dialogDaily.getWindow().setAttributes(WMLP);

			dialogDaily.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
