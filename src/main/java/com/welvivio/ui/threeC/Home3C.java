/*
 * Home screen activity that logs the player in by one of three routes: Facebook, the play-now
 * button, or the login name and token saved by an earlier run. It also opens Login3C for
 * registering or logging in, and shows a language picker for two game variants. onCreate links the
 * Facebook UiLifecycleHelper to the status callback, then tryLogin either replays an existing
 * Facebook session's state or falls back to tryDirectlyLogin. Each route fills the static User
 * fields (login name, access token) and ends in attempLogin, which starts the game login and
 * writes the name and token back to default preferences for the next launch.
 */
package com.welvivio.ui.threeC;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.selnovel.interfaces.IUpdateUserInfo;
import com.selnovel.logic.GameType;
import com.selnovel.logic.LQ;
import com.selnovel.logic.User;
import com.welvivio.ui.langquat.SActivity;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.LoginButton;

import liengonline.game.com.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Home3C extends SActivity {
	RelativeLayout root;
	RelativeLayout hotline;
	TextView txt_hotline;
	ImageView call_hotline;
	
	Button bt_choingay;
	Button bt_dki;
	Button bt_dnhap;
	LoginButton authButton ;
	/**
	 * Last session whose opened state was handled; isSessionChanged compares against it so
	 * repeated callbacks for the same open session do not log in twice.
	 */
	private Session mSession;
	/**
	 * onActivityResult logs in automatically when a result with this request code comes back
	 * RESULT_OK.
	 */
	private static final int REGCODE = 1002; //parameter on regis screen
	private static final String TAG = "Login3C";
	private UiLifecycleHelper uiHelper  = null;
	/**
	 * uiHelper reports every Facebook session status change here, and it is routed to
	 * onSessionStateChange.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	/**
	 * On an opened, changed session it stores the token, fires two async Graph requests (avatar
	 * and name) and calls attempLogin without waiting for them. On a closed session it falls back
	 * to saved credentials, and it ignores any other state.
	 */
	private void onSessionStateChange(Session session, SessionState state,
			Exception exception) 
	{
		if(state.isOpened() && isSessionChanged(session))
        {
            mSession = session;
            Log.i(TAG, "FB Logged in...");
            Log.i(TAG, "FB Expired in... " + session.getExpirationDate());
            
            User.accesstoken = session.getAccessToken();
            
            Bundle params = new Bundle();
            // With redirect=false the picture endpoint returns JSON whose data.url holds the image
            // address, which is parsed below, instead of the image itself.
            params.putBoolean("redirect", false);
            params.putString("height", "120");
            params.putString("type", "square");
            params.putString("width", "120");
            new Request(Session.getActiveSession(), "me/picture", params, HttpMethod.GET, new com.facebook.Request.Callback() {
				@Override
				public void onCompleted(Response response) {
					System.out.println("making API call get result: "+response.getRawResponse());
					JSONObject data;
					try {
						data = new JSONObject(response.getRawResponse()).getJSONObject("data");
						User.getInstance().avatar_url = data.getString("url");
						// The refresh is posted to the UI thread and asks whichever screen is
						// current when it runs, which may no longer be this one, to redraw the
						// user's info if it implements IUpdateUserInfo.
						getCurrentScreen().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								SActivity atc = getCurrentScreen();
								if(atc instanceof IUpdateUserInfo) 
								{
									((IUpdateUserInfo)atc).updateUserInfo();
								}
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
								}
			}).executeAsync();
            
            params.clear();
            params.putString("fields", "name");
            	new Request(
            		    Session.getActiveSession(),
            		    "/me",
            		    params,
            		    HttpMethod.GET,
            		    new Request.Callback() {
            		        public void onCompleted(Response response) {
            		        	System.out.println("making API call get result "+response.getRawResponse());
            		        	String displayName;
            					try {
            						JSONObject json = new JSONObject(response.getRawResponse());
            						// A missing name throws JSONException, which is only printed,
            						// so the display name keeps the empty value set in onResume.
            						displayName = json.getString("name");
            						User.getInstance().setDisplayName(displayName);
            						
            					} catch (JSONException e) {
            						e.printStackTrace();
            					} catch (Exception e) {
            						e.printStackTrace();
            					}
            					
            		        }
            		    }
            		).executeAsync();
            
        	// Login name "1" marks the Facebook route; attempLogin saves it, and tryDirectlyLogin
        	// then skips credential login for it on a later start.
        	User.getInstance().setLoginname("1");
    		System.out.println("sesion fb");
    		attempLogin();

    		return;
        }
        if (state.isClosed()) //true khi logout fb
        {
            Log.i(TAG, "FB Logged out...");
            tryDirectlyLogin();
        }
	}
	/**
	 * Reports a change when nothing was handled yet, the state differs, or the tokens differ,
	 * comparing null-aware. Example: same state, tokens "A" and "B" gives true; same state with
	 * both tokens null gives false.
	 */
	private boolean isSessionChanged(Session session) {

	    // Check if session state changed
	    if (mSession == null || mSession.getState() != session.getState()) return true;

	    // Check if accessToken changed
	    if (mSession.getAccessToken() != null) 
	    {
	        if (!mSession.getAccessToken().equals(session.getAccessToken())) return true;
	    } 
	    else if (session.getAccessToken() != null) return true;

	    // Nothing changed
	    return false;
	}
	@Override
	public Handler getHandler() {
		return handler;
	}
	/**
	 * The callback reports every message as unhandled, so this screen takes no action on messages
	 * itself.
	 */
	Handler handler = new Handler(new Scallback() 
	{
		
		@Override
		public boolean shandleMessage(Message msg) {
			return false;
		}
	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_3c);
		root = (RelativeLayout) findViewById(R.id.root);
		// Variants other than these two keep the layout's own background.
		if(LQ.gameApp == LQ.Game.c3kh) {
			root.setBackgroundResource(R.drawable.ilucky_bg);
		} else if(LQ.gameApp == LQ.Game.c3lao) {
			root.setBackgroundResource(R.drawable.bg_home_3clao);
		}
		
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);
		// the Facebook request the app was opened from (request_ids=id1,id2,...): InviteFBDialog shows it
		Uri target = getIntent().getData();
		// The isHierarchical check is needed because getQueryParameter throws on opaque URIs. Only
		// the first id is kept, so "12,34" stores "12".
		if (target != null && target.isHierarchical() && target.getQueryParameter("request_ids") != null)
			LQ.fbrequestId = target.getQueryParameter("request_ids").split(",")[0];
		
		hotline = (RelativeLayout) findViewById(R.id.hotline);
		txt_hotline = (TextView) findViewById(R.id.txt_hotline);
		call_hotline = (ImageView) findViewById(R.id.call);
		bt_choingay = (Button) findViewById(R.id.bt_choingay);
		
		//facebook
		authButton = (LoginButton) findViewById(R.id.authButton);
		authButton.setVisibility(View.VISIBLE);
		authButton.setBackgroundResource(com.facebook.android.R.drawable.com_facebook_button_blue_normal);
		authButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		
		bt_dki = (Button) findViewById(R.id.bt_dki);
		bt_dnhap = (Button) findViewById(R.id.bt_dnhap);
		
		
		txt_hotline.setText(Html.fromHtml("Hotline : <font color='yellow'>"+ LQ.HOTLINE+"</font>"));
		// getNetworkOperator gives the MCC+MNC string of the registered network, or an empty
		// string when there is none.
		TelephonyManager tMgr =(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		User.network = tMgr.getNetworkOperator();
		initUI();
		
		bt_dki.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//register
				Intent intent = new Intent(Home3C.this, Login3C.class);
				intent.putExtra(Login3C.CODE, Login3C.REGISTER);
				startActivity(intent);
			}
		});
		
		
		bt_dnhap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//login 
				Intent intent = new Intent(Home3C.this, Login3C.class);
				intent.putExtra(Login3C.CODE, Login3C.LOGIN);
				startActivity(intent);
			}
		});
		
		
		bt_choingay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//dang nhap 3
				User.getInstance().setLoginname("3");
				User.getInstance().avatar_url = "http://cdn.example//mservices/avatars/1.png";
				User.accesstoken = LQ.email;
				attempLogin();
			}
		});
		
		//// change language//////
		Spinner spinner = (Spinner) findViewById(R.id.spinner1);
		if(LQ.gameApp == LQ.Game.c3kh) {
			spinner.setVisibility(View.VISIBLE);
			
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
	                this, R.array.country_arrays_khmer, android.R.layout.simple_spinner_item);
			
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
			setViewSizeByDPy(R.id.spinner1, 120, 40);
			
			// Positions 0, 1 and 2 must match the order of entries in the array resource, and the
			// listener below uses the same mapping.
			if(LQ.languages.equalsIgnoreCase(LQ.Languages.ENGLISH)) {
				spinner.setSelection(0);
			} else if(LQ.languages.equalsIgnoreCase(LQ.Languages.VIETNAMESE)) {
				spinner.setSelection(1);
			} else if(LQ.languages.equalsIgnoreCase(LQ.Languages.CAMBODIAN)) {
				spinner.setSelection(2);
			}
			
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int pos, long id) {
					if(pos==0) {
						changeLanguage(LQ.Languages.ENGLISH);
					} else if (pos==1){
						changeLanguage(LQ.Languages.VIETNAMESE);
					} else if (pos ==2) {
						changeLanguage(LQ.Languages.CAMBODIAN);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
					
				}
			});
		} else if(LQ.gameApp == LQ.Game.c3lao) {
			spinner.setVisibility(View.VISIBLE);
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.country_arrays_lao, android.R.layout.simple_spinner_item);
			
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
			setViewSizeByDPy(R.id.spinner1, 120, 40);
			if(LQ.languages.equalsIgnoreCase(LQ.Languages.ENGLISH)) {
				spinner.setSelection(0);
			} else if(LQ.languages.equalsIgnoreCase(LQ.Languages.VIETNAMESE)) {
				spinner.setSelection(1);
			} else if(LQ.languages.equalsIgnoreCase(LQ.Languages.LAO)) {
				spinner.setSelection(2);
			}
			
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int pos, long id) {
					if(pos==0) {
						changeLanguage(LQ.Languages.ENGLISH);
					} else if (pos==1){
						changeLanguage(LQ.Languages.VIETNAMESE);
					} else if (pos ==2) {
						changeLanguage(LQ.Languages.LAO);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
					
				}
			});
		} else {
			// Variants other than the two above get no language choice.
			spinner.setVisibility(View.INVISIBLE);
		}
		// Runs last so that every view used by a login path is already bound and sized.
		tryLogin();
	}
	/**
	 * Saves and restarts only when the choice differs from the stored preference, which defaults
	 * to LQ.languages. The selection event fired for the preselected current language is therefore
	 * a no-op and does not cause a restart loop.
	 */
	private void changeLanguage(String slanguage){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String clanguage = prefs.getString("appLanguage", LQ.languages);
		if(!slanguage.equalsIgnoreCase(clanguage)){
			prefs.edit().putString("appLanguage", slanguage).commit();
			LQ.languages = slanguage;
			restartActivity();
		}
	}
	/**
	 * Relaunches with the same intent so onCreate rebuilds the screen under the new LQ.languages.
	 */
	private void restartActivity() {
		 Intent intent = getIntent();
		 finish();
		 startActivity(intent);
		}
	/**
	 * Sizes and margins are given in dp through the SActivity helpers and must run after the views
	 * are found in onCreate.
	 */
	public void initUI() {
		setMarginLeftByRelativeByDpx(txt_hotline, 2);
		setMarginTopByRelativeByDpy(txt_hotline, 5);
		
		setViewSizeByDPy(call_hotline, 22, 22);
		
		setMarginTopByRelativeByDpy(bt_choingay, 190);
		setViewSizeByDPy(bt_choingay, 180, 40);
		
		setViewSizeByDPy(authButton, 180, 38);
		setMarginTopByRelativeByDpy(authButton, 10);
		
		
		setMarginTopByRelativeByDpy(bt_dki, 10);
		setViewSizeByDPy(bt_dki, 100, 40);
		setMarginRightByRelativeByDpy(bt_dki, 10);
		
		setMarginTopByRelativeByDpy(bt_dnhap, 10);
		setViewSizeByDPy(bt_dnhap, 100, 40);
		setMarginLeftByRelativeByDpy(bt_dnhap, 10);
		
		
		setViewTextSize(bt_choingay, TEXTSIZE+2);
		setViewTextSize(bt_dki, TEXTSIZE+2);
		setViewTextSize(bt_dnhap, TEXTSIZE+2);
		setViewTextSize(txt_hotline, TEXTSIZE);
	}
	
	/**
	 * Clears the token, then acts on the saved login name, which defaults to "1". "3" repeats the
	 * play-now login; "1" (Facebook route or nothing saved) logs in nothing and leaves the home
	 * screen up; any other name logs in with the saved password as token.
	 */
	private void tryDirectlyLogin() 
	{
		Log.i("silver", "tryDirectlyLogin");
		User.accesstoken = null;
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(User.getSActivity());
		
		String loginname = prefs.getString(LQ.STORED_USERNAME_DT, "1");
		
		if(loginname.equalsIgnoreCase("3")) //login 3
		{
				User.getInstance().setLoginname("3");
				User.accesstoken = LQ.email;
				attempLogin();
		}
		else if(!loginname.equalsIgnoreCase("1")) //login bth
		{
			String password = prefs.getString(LQ.STORED_PASSWORD_DT, "1");
			User.getInstance().setLoginname(loginname);
			User.accesstoken = password;
			System.out.println("dang nhap thuong");
			attempLogin();
		}
	}
	/**
	 * Reads the game id from preferences, defaulting to GAME_BINH, and starts the game login only
	 * when a token is set. Every variant other than c3 and c3kh takes the Lao operator id.
	 */
	private void attempLogin() {
		 System.out.println("attemp Login");
		 SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(User.getSActivity());
	        if (prefs.contains("gameId")) {
	        	User.gameId = prefs.getInt("gameId", GameType.GAME_BINH);
	        } else {
	        	User.gameId = GameType.GAME_BINH;
	        }
	        System.out.println("gameID ===> " + User.gameId);
	        
		 if(User.accesstoken!=null) {
			 if(LQ.gameApp == LQ.Game.c3) {
				 User.operatorId = LQ.operatorID3C;
			 } else if(LQ.gameApp == LQ.Game.c3kh){
				 User.operatorId = LQ.operatorID3CKH;
			 } else {
				 User.operatorId = LQ.operatorID3CLAO;
			 }
			
			 User.getInstance().set_userid(1);
			 showWaitingDialogWithTitle(getString(R.string.connecting));
			 User.getInstance().loginToGame(User.gameId);
		 }

		// Runs on both paths, so whatever name and token this route set are what tryDirectlyLogin
		// reads on the next start.
		prefs.edit().putString(LQ.STORED_USERNAME_DT, User.getInstance().getLoginname()).commit();
		prefs.edit().putString(LQ.STORED_PASSWORD_DT, User.accesstoken).commit();

	}
	@Override
	public void onResume() 
	{
		super.onResume();
		// Cleared on every resume; the Facebook name request fills it again after a new login.
		User.getInstance().setDisplayName("");
		uiHelper.onResume();
	}
	
	  @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        System.out.println("Login.class activity result");
	    	super.onActivityResult(requestCode, resultCode, data);
	        // The helper needs the result so that a Facebook login started from authButton can
	        // complete its session.
	        uiHelper.onActivityResult(requestCode, resultCode, data);
	        if(requestCode==REGCODE && resultCode==RESULT_OK) {
	        	attempLogin();
	        	System.out.println("automatic login after regis");
	        }
	    }

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    uiHelper.onSaveInstanceState(outState);
	}
	private void tryLogin() 
	{
		Log.i("silver", "tryLogin");
		Session session = Session.getActiveSession();
		
		// Only an opened or closed session is replayed, e.g. one restored from a cached token;
		// with no session, or one still being created or opened, saved credentials are tried
		// instead.
		if (session != null && (session.isOpened() || session.isClosed())) 
		{
			onSessionStateChange(session, session.getState(), null);
		
		}
		else
		{
			tryDirectlyLogin();
		}
	}
	
}
