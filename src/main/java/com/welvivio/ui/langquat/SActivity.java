/*
 * Base activity that every screen extends. Static helpers turn design units into pixels: DPx
 * scales by the long side over 800 and DPy by the short side over 480, so a layout keeps its
 * proportions in either orientation. onCreate loads the metrics and the settings flags from the
 * default preferences. onResume marks the screen as current and binds its handler to User, so
 * server messages reach the screen in front. Scallback lets each screen handle its own codes and
 * passes the rest to the shared logout, exit, reconnect and info handling.
 */
package com.welvivio.ui.langquat;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.selnovel.logic.LQ;
import com.selnovel.logic.User;
import com.selnovel.util.SoundPlayer;
import com.welvivio.game.GameActivity;
import com.welvivio.ui.dautruong.SpecialFragmentActivity;
import com.welvivio.ui.threeC.Home3C;

import liengonline.game.com.R;

/**
 * Base of every screen: screen metrics and sizing helpers ("DPx"/"DPy" are pixels of an 800x480
 * landscape design, scaled by the real width/height), settings flags, waiting/info dialogs,
 * navigation, and the common handling of server/settings messages (Scallback).
 */
public abstract class SActivity extends FragmentActivity {
	/**
	 * Example on a 1920x1080 screen: dpxToPx(80) = round(80 * 1920 / 800) = 192 px, and
	 * dpyToPx(60) = round(60 * 1080 / 480) = 135 px.
	 */
	private static final float DESIGN_W = 800f, DESIGN_H = 480f;

	/**
	 * Set from the system at class load so the static helpers work before any screen exists; each
	 * onCreate replaces it with the activity's own metrics.
	 */
	public static DisplayMetrics displaymetrics = Resources.getSystem().getDisplayMetrics();
	/**
	 * Computed from displaymetrics, so it must be declared after it; onCreate recomputes it once
	 * the metrics are replaced.
	 */
	public static float TEXTSIZE = textSize();
	/** Bold and narrow: the tab and button labels that use it fit their 80 or 60 DPx cells. */
	public static Typeface typeface1 = Typeface.create("sans-serif-condensed", Typeface.BOLD);
	public static Typeface typeface2 = Typeface.SANS_SERIF;
	/**
	 * These are defaults until the first onCreate reads the saved values. Each onCreate reads them
	 * again, so a change takes effect on the next screen created.
	 */
	public static boolean soundOn = true, nhanloimoi = true, vibrate = true;

	/**
	 * Set by onCreate and onResume and not cleared here, so it keeps pointing at the last screen
	 * to start or come forward, even after that screen finishes.
	 */
	private static SActivity currentScreen;

	/**
	 * Only one waiting dialog is tracked, because showWaitingDialogWithTitle dismisses the old one
	 * before making a new one.
	 */
	public ProgressDialog dialogWaitting;

	public abstract Handler getHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The metrics are replaced before textSize() runs, since it reads them.
		currentScreen = this;
		displaymetrics = getResources().getDisplayMetrics();
		TEXTSIZE = textSize();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		soundOn = prefs.getBoolean("refSoundOn", true);
		nhanloimoi = prefs.getBoolean("nhanloimoi", true);
		vibrate = prefs.getBoolean("vibrate", true);
		SoundPlayer.mute(soundOn);
		// The loader is set up once per process with the application context, so it keeps no
		// reference to this activity.
		if (!ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
	}

	@Override
	protected void onResume() {
		super.onResume();
		currentScreen = this;
		// Binding on every resume means messages follow whichever screen came forward last.
		User.getInstance().bindUI(getHandler());
	}

	@Override
	protected void onDestroy() {
		// The dialog is closed before the activity is torn down, so its window does not outlive
		// the activity.
		dismissWaitingDialog();
		super.onDestroy();
	}

	public static SActivity getCurrentScreen() {
		return currentScreen;
	}

	/** Runs the screen's own handling first; codes it leaves (returns false) get the common work. */
	public abstract class Scallback implements Handler.Callback {
		public abstract boolean shandleMessage(Message msg);

		@Override
		public boolean handleMessage(Message msg) {
			// The screen's own handler always runs first, so a screen can take over any shared
			// code by returning true.
			if (shandleMessage(msg))
				return true;
			switch (msg.what) {
			case 401:
				forcedLogoutPromt();
				return true;
			case 402:
				exitPromt(true);
				return true;
			case 403: // leave the table: close the game screen, the home beneath shows again
				dismissWaitingDialog();
				// Other screens only lose their waiting dialog; only the game screen closes.
				if (SActivity.this instanceof GameActivity)
					finish();
				return true;
			case 404:
			case 405:
				reConnect();
				return true;
			case 406:
				backToLogin();
				return true;
			case 200:
			case 202:
				// The message is consumed even when obj is null. Otherwise each "AG" in its text
				// is replaced by the coin name from LQ.getCoin().
				if (msg.obj != null)
					showInfoDialog(String.valueOf(msg.obj).replace("AG", LQ.getCoin()));
				return true;
			}
			// Codes not handled here return false, so Handler goes on to its own handleMessage.
			return false;
		}
	}

	// ---- metrics and sizing ----

	/** The base text size: 10 sp on a 480 px short side, so the first screens' TEXTSIZE + 5..15 fit their controls. */
	private static float textSize() {
		// Example: a 1080 px short side gives 22.5 px, which is 7.5 sp at a scaledDensity of 3.
		return pixelsToSp(shortSide() / 48f);
	}

	/**
	 * Taking the max and min keeps the sizes the same in portrait and landscape.
	 */
	private static int longSide() {
		return Math.max(displaymetrics.widthPixels, displaymetrics.heightPixels);
	}

	private static int shortSide() {
		return Math.min(displaymetrics.widthPixels, displaymetrics.heightPixels);
	}

	private static int dpxToPx(int x) {
		// The product is an int; it is divided as a float and rounded to the nearest pixel.
		return Math.round(x * longSide() / DESIGN_W);
	}

	public static int dpyToPx(int y) {
		return Math.round(y * shortSide() / DESIGN_H);
	}

	public static float pixelsToSp(float px) {
		// scaledDensity includes the user's font scale, so the same pixel count gives fewer sp
		// when fonts are enlarged.
		return px / displaymetrics.scaledDensity;
	}

	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	public DisplayMetrics getDisplayMetrics() {
		return getDisplayMetrics(this);
	}

	/**
	 * A negative w or h leaves that dimension as it was, so MATCH_PARENT and WRAP_CONTENT cannot
	 * be set through this method. A null view is ignored, which also covers a failed findViewById
	 * lookup.
	 */
	private static void setSize(View v, int w, int h) {
		if (v == null)
			return;
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		// A view with no params yet gets WRAP_CONTENT params before the given sizes are applied.
		if (lp == null)
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		if (w >= 0)
			lp.width = w;
		if (h >= 0)
			lp.height = h;
		v.setLayoutParams(lp);
	}

	public static void setViewSizeByDPx(View v, int w, int h) {
		setSize(v, dpxToPx(w), dpxToPx(h));
	}

	public static void setViewSizeByDPy(View v, int w, int h) {
		setSize(v, dpyToPx(w), dpyToPx(h));
	}

	public static void setViewWidthByDPx(View v, int w) {
		setSize(v, dpxToPx(w), -1);
	}

	public static void setViewWidthByDPy(View v, int w) {
		setSize(v, dpyToPx(w), -1);
	}

	public static void setViewHeightByDPx(View v, int h) {
		setSize(v, -1, dpxToPx(h));
	}

	public static void setViewHeightByDPy(View v, int h) {
		setSize(v, -1, dpyToPx(h));
	}

	public static void setViewsSizeByDPx(View[] vs, int w, int h) {
		for (View v : vs)
			setViewSizeByDPx(v, w, h);
	}

	public static void setViewsSizeByDPy(View[] vs, int w, int h) {
		for (View v : vs)
			setViewSizeByDPy(v, w, h);
	}

	public static void setViewsWidthByDPx(View[] vs, int w) {
		for (View v : vs)
			setViewWidthByDPx(v, w);
	}

	public static void setViewsWidthByDPy(View[] vs, int w) {
		for (View v : vs)
			setViewWidthByDPy(v, w);
	}

	/** side: 0 top, 1 bottom, 2 left, 3 right. */
	private static void setMargin(View v, int side, int px) {
		// Views without margin params, including views not yet in a layout, are left unchanged.
		// Any side other than 0, 1 or 2 sets the right margin.
		if (v == null || !(v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams))
			return;
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
		if (side == 0)
			lp.topMargin = px;
		else if (side == 1)
			lp.bottomMargin = px;
		else if (side == 2)
			lp.leftMargin = px;
		else
			lp.rightMargin = px;
		v.setLayoutParams(lp);
	}

	public static void setMarginTopByRelativeByDpx(View v, int m) {
		setMargin(v, 0, dpxToPx(m));
	}

	public static void setMarginTopByRelativeByDpy(View v, int m) {
		setMargin(v, 0, dpyToPx(m));
	}

	public static void setMarginBottomByRelativeByDpx(View v, int m) {
		setMargin(v, 1, dpxToPx(m));
	}

	public static void setMarginBottomByRelativeByDpy(View v, int m) {
		setMargin(v, 1, dpyToPx(m));
	}

	public static void setMarginLeftByRelativeByDpx(View v, int m) {
		setMargin(v, 2, dpxToPx(m));
	}

	public static void setMarginLeftByRelativeByDpy(View v, int m) {
		setMargin(v, 2, dpyToPx(m));
	}

	public static void setMarginRightByRelativeByDpx(View v, int m) {
		setMargin(v, 3, dpxToPx(m));
	}

	public static void setMarginRightByRelativeByDpy(View v, int m) {
		setMargin(v, 3, dpyToPx(m));
	}

	/** size in sp. */
	public static void setViewTextSize(View v, float size) {
		// instanceof also matches Button and EditText, which extend TextView; other views and null
		// are skipped.
		if (v instanceof TextView)
			((TextView) v).setTextSize(size);
	}

	/**
	 * Recurses through nested groups. Only leaf views are sized, and root itself never is.
	 */
	public static void setAllChildrenTextSize(ViewGroup root, float size) {
		if (root == null)
			return;
		for (int i = 0; i < root.getChildCount(); i++) {
			View c = root.getChildAt(i);
			if (c instanceof ViewGroup)
				setAllChildrenTextSize((ViewGroup) c, size);
			else
				setViewTextSize(c, size);
		}
	}

	/**
	 * Same walk, but only leaves whose tag equals tag are changed. Views with no tag are skipped,
	 * and groups are searched but never matched.
	 */
	public static void setTextSizeByTag(ViewGroup root, String tag, float size) {
		if (root == null)
			return;
		for (int i = 0; i < root.getChildCount(); i++) {
			View c = root.getChildAt(i);
			if (c instanceof ViewGroup)
				setTextSizeByTag((ViewGroup) c, tag, size);
			else if (tag.equals(c.getTag()))
				setViewTextSize(c, size);
		}
	}

	/**
	 * These id versions pass the findViewById result straight on, so a missing id does nothing.
	 */
	public void setViewSizeByDPy(int id, int w, int h) {
		setViewSizeByDPy(findViewById(id), w, h);
	}

	public void setViewWidthByDPy(int id, int w) {
		setViewWidthByDPy(findViewById(id), w);
	}

	public void setViewHeightByDPy(int id, int h) {
		setViewHeightByDPy(findViewById(id), h);
	}

	public void setViewTextSize(int id, float size) {
		setViewTextSize(findViewById(id), size);
	}

	// ---- pictures ----

	/** The bitmap with rounded corners and a border of color (sizes in dp). */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int color, int cornerDips, int borderDips, Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		float corner = cornerDips * density, border = borderDips * density;
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		// The rounded rect is the mask. SRC_IN then keeps the bitmap's pixels only where the mask
		// was drawn, which cuts the corners away.
		canvas.drawRoundRect(rectF, corner, corner, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		if (border > 0) {
			paint.setXfermode(null);
			paint.setColor(color);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(border);
			// The stroke is centred on its path, so insetting by half its width keeps it inside
			// the bitmap. Example: 2 dp at density 3 is a 6 px stroke, inset by 3 px.
			rectF.inset(border / 2, border / 2);
			canvas.drawRoundRect(rectF, corner, corner, paint);
		}
		return output;
	}

	/** The centre square of the bitmap, cut to a circle. */
	public static Bitmap getCircleBitmap(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Example: a 300x200 bitmap gives size 200, left 50 and top 0, so the middle 200x200
		// square is used.
		int left = (bitmap.getWidth() - size) / 2, top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}

	/** Loads url into img (cut to a circle when asked); a failed load leaves img as it is. */
	public void setPicture(final ImageView img, String url, final boolean circle) {
		if (img == null || url == null || url.length() == 0)
			return;
		try {
			ImageLoader.getInstance().displayImage(url, img, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// displayImage already sets the loaded bitmap; this only swaps in the circle
					// cut when asked.
					if (circle && loadedImage != null)
						img.setImageBitmap(getCircleBitmap(loadedImage));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Fills layout with vip stars, each width px square, side by side. */
	public void setStar(int vip, ViewGroup layout, int width) {
		if (layout == null)
			return;
		// Cleared first so repeated calls replace the stars instead of adding more; a vip of 0 or
		// less leaves the layout empty.
		layout.removeAllViews();
		for (int i = 0; i < vip; i++) {
			ImageView star = new ImageView(this);
			star.setImageResource(R.drawable.star);
			star.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(width, width);
			// A RelativeLayout would stack every star at its top-left, so each star is shifted by
			// i * width. Example: vip 3 and width 20 give offsets 0, 20 and 40. Other layouts get
			// no offset.
			if (layout instanceof RelativeLayout)
				lp.leftMargin = i * width;
			layout.addView(star, lp);
		}
	}

	public String buildAvatar(int n) {
		// The avatar address is built from n with no check on its range.
		return "http://cdn.example//mservices/avatars/" + n + ".png";
	}

	// ---- toasts and dialogs ----

	public void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showLongToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	/** A result arrived: ends any waiting dialog and shows text with an OK button. */
	public void showInfoDialog(String text) {
		dismissWaitingDialog();
		// No dialog is built for a screen that is already finishing, but the waiting dialog is
		// still closed.
		if (isFinishing())
			return;
		new AlertDialog.Builder(this).setMessage(text).setPositiveButton("OK", null).show();
	}

	public void showWaitingDialog() {
		showWaitingDialogWithTitle(getString(R.string.processing));
	}

	public ProgressDialog showWaitingDialogWithTitle(String title) {
		dismissWaitingDialog();
		dialogWaitting = new ProgressDialog(this);
		dialogWaitting.setMessage(title);
		// Cancelable, so the back key can close it while a reply is outstanding.
		dialogWaitting.setCancelable(true);
		// The dialog is returned even when it is not shown because the screen is finishing.
		if (!isFinishing())
			dialogWaitting.show();
		return dialogWaitting;
	}

	public void dismissWaitingDialog() {
		// Any exception from dismiss is printed and dropped, so callers such as onDestroy carry
		// on.
		try {
			if (dialogWaitting != null && dialogWaitting.isShowing())
				dialogWaitting.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** exitApp: close the whole app; otherwise log out back to the login screen. */
	public void exitPromt(final boolean exitApp) {
		if (isFinishing())
			return;
		String text = exitApp ? "Bạn có muốn thoát trò chơi không?" : "Bạn có muốn đăng xuất không?";
		new AlertDialog.Builder(this).setMessage(text)
				.setPositiveButton(getString(R.string.c3_taoban_txt_dongy), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (exitApp) {
							User.getInstance().logout();
							// finishAffinity closes this screen and the screens below it in the
							// same task.
							finishAffinity();
						} else {
							backToLogin();
						}
					}
				}).setNegativeButton("Hủy", null).show();
	}

	public void forcedLogoutPromt() {
		dismissWaitingDialog();
		if (isFinishing())
			return;
		// Not cancelable, so OK, which returns to the login screen, is the only way out.
		new AlertDialog.Builder(this)
				.setMessage("Tài khoản của bạn đã bị đăng xuất (đăng nhập ở nơi khác hoặc mất kết nối).")
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						backToLogin();
					}
				}).show();
	}

	/** Logs out and forgets the saved account, so the login screen does not log in again. */
	public void logOutAndForget() {
		User.getInstance().logout();
		PreferenceManager.getDefaultSharedPreferences(this).edit().putString(LQ.STORED_USERNAME_DT, "1").commit();
	}

	/** Logs out, forgets the saved account and opens the login screen. */
	private void backToLogin() {
		dismissWaitingDialog();
		logOutAndForget();
		Intent intent = new Intent(this, Home3C.class);
		// With CLEAR_TOP, screens above a Home3C already in the task are closed, and finish() then
		// closes this screen too.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}

	public void reConnect() {
		// The dialog goes up before the request, so a reply that calls showInfoDialog replaces it.
		showWaitingDialogWithTitle(getString(R.string.connecting));
		User.getInstance().reConnect();
	}

	// ---- navigation ----

	public void gotoPayment() {
		// The same value serves as the screen code and the request code, so onActivityResult sees
		// NAPTIEN.
		gotoSpecialFragments(SpecialFragmentActivity.NAPTIEN, SpecialFragmentActivity.NAPTIEN);
	}

	public void gotoSpecialFragments(int appcode, int requestCode) {
		Intent intent = new Intent(this, SpecialFragmentActivity.class);
		// appcode tells SpecialFragmentActivity what to show; requestCode comes back with the
		// result.
		intent.putExtra(SpecialFragmentActivity.CODE, appcode);
		startActivityForResult(intent, requestCode);
	}

	public void intentToActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public void gotoGame() {
		startActivity(new Intent(this, GameActivity.class));
	}

	/** The install referrer InstallReferrerReceiver kept, or "" when none came. */
	public String aquireRef() {
		return PreferenceManager.getDefaultSharedPreferences(this).getString("referrer", "");
	}
}
