package com.welvivio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.selnovel.logic.LQ;
import com.selnovel.logic.User;
import com.welvivio.specialeffect.SimpleParticles;
import com.welvivio.specialeffect.Star;
import com.welvivio.ui.dautruong.HomeOptionDT;
import com.welvivio.ui.dautruong.TableCreateNew;
import com.welvivio.ui.langquat.YanivPreferencesScreen;
import com.welvivio.ui.threeC.Home3C;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import liengonline.game.com.R;
import standin.TestServer;

/** A home tile to a dealt table, its settings, leaving it, card selection, particles. */
@RunWith(RobolectricTestRunner.class)
public class TableTest {
	/**
	 * JUnit builds a new test instance for each test method, so this starts null and tile logs in
	 * once per test.
	 */
	ActivityController<HomeOptionDT> home;

	@Before
	public void start() throws Exception {
		// gameApp is static, so it is set before the server starts and reset afterwards, keeping
		// every test on the same game.
		LQ.gameApp = LQ.Game.dautruong;
		TestServer.start();
	}

	@After
	public void stop() {
		TestServer.stop();
		LQ.gameApp = LQ.Game.dautruong;
	}

	/** The activity of class c once something started it (null after ms). */
	static Intent started(final Activity from, final Class<?> c, int ms) throws Exception {
		// A one-element array lets the anonymous Callable store the intent it finds.
		final Intent[] in = new Intent[1];
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll pops one started intent; intents of other classes are dropped, so a
				// screen started before c is lost to later calls.
				Intent i = shadowOf(from).getNextStartedActivity();
				if (i != null && i.getComponent().getClassName().equals(c.getName()))
					in[0] = i;
				// Polling stops at the first match; if none comes within ms, in[0] stays null.
				return in[0] != null;
			}
		}, ms);
		return in[0];
	}

	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> c) throws Exception {
		Intent i = started(from, c, 5000);
		// Fails with the class name when the screen never starts within 5000 ms.
		assertNotNull(c.getSimpleName(), i);
		// Building from the started intent passes its extras, such as the stake, to the new
		// activity.
		return Robolectric.buildActivity(c, i).setup();
	}

	/** Quick play (a new account: 10000 gold, vip 0), then a home game tile: its stakes come, TableCreateNew opens. */
	TableCreateNew tile(int id) throws Exception {
		// Only the first tile of a test logs in; later calls reuse the same home.
		if (home == null) {
			Home3C login = Robolectric.buildActivity(Home3C.class).setup().get();
			login.findViewById(R.id.bt_choingay).performClick();
			home = next(login, HomeOptionDT.class);
		}
		// The home is paused and resumed before each tile click, so it runs its resume path again
		// after the previous table screens.
		home.pause().resume().get().findViewById(id).performClick();
		return next(home.get(), TableCreateNew.class).get();
	}

	static ActivityController<GameActivity> ok(TableCreateNew t) throws Exception {
		// OK sends the create request; the table screen is then expected to start.
		t.findViewById(R.id.bt_ok).performClick();
		return next(t, GameActivity.class);
	}

	/** Stakes 100 500 | 1000 5000 | 10000 50000 (vip 2) in radioGroup1..3. */
	static RadioButton stake(Activity t, int group, int i) {
		// Child i of the group is the i-th stake in that group.
		return (RadioButton) ((RadioGroup) t.findViewById(group)).getChildAt(i);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static YanivPreferencesScreen settings(GameActivity g) throws Exception {
		g.findViewById(R.id.game_setting).performClick();
		return next(g, YanivPreferencesScreen.class).get();
	}

	@Test
	public void tileLogsInStakesComeAndOkDealsTheTable() throws Exception {
		TableCreateNew t = tile(R.id.img_xito);
		// The tile is expected to set the static game id before the stake screen opens.
		assertEquals(8006, User.gameId);
		assertTrue(stake(t, R.id.radioGroup2, 0).isChecked()); // D 2: 1000, the default
		assertFalse(stake(t, R.id.radioGroup3, 1).isEnabled()); // D 0: 50000
		stake(t, R.id.radioGroup1, 1).performClick(); // 500: the other groups clear
		// -1 means the second group has no checked button, so the three groups act as one choice.
		assertEquals(-1, ((RadioGroup) t.findViewById(R.id.radioGroup2)).getCheckedRadioButtonId());
		GameActivity g = ok(t).get();
		// A successful OK closes the table-create screen.
		assertTrue(t.isFinishing());
		assertEquals("Mức cược: 500 Gold", text(g, R.id.game_stake));
		// The dealt hand shows nine cards.
		assertEquals(9, ((ViewGroup) g.findViewById(R.id.game_hand)).getChildCount());
	}

	@Test
	public void tooLittleGoldForTheStakeSendsNothing() throws Exception {
		TableCreateNew t = tile(R.id.img_xito);
		stake(t, R.id.radioGroup2, 1).performClick(); // 5000 needs 50000
		t.findViewById(R.id.bt_ok).performClick();
		// The refusal is only a toast; the screen stays open.
		assertEquals(t.getString(R.string.notEnoughtMoneyCreateTable), ShadowToast.getTextOfLatestToast());
		assertNull(t.dialogWaitting); // no request went out
		assertFalse(t.isFinishing());
	}

	/** OK on t; the table the stand-in made has game and options o. */
	static void created(TableCreateNew t, int game, String o) throws Exception {
		ok(t);
		JSONObject table = User.getInstance().currentTable;
		assertEquals(game, table.getInt("G"));
		// Both sides are turned into JSONObject strings, so o can use unquoted keys and still
		// compare equal to the stored options.
		assertEquals(new JSONObject(o).toString(), table.getJSONObject("options").toString());
	}

	@Test
	public void eachGameSendsItsCreateOptions() throws Exception {
		TableCreateNew t = tile(R.id.img_lieng); // chắn
		((CheckBox) t.findViewById(R.id.chk_ga)).setChecked(true);
		((CheckBox) t.findViewById(R.id.chk_huongdan)).setChecked(true);
		// With both boxes checked, the recorded options must be Type 1, Guide 1 and Fail 0.
		created(t, 8007, "{Type:1,Guide:1,Fail:0}");
		t = tile(R.id.img_binh); // xì tố, rule x3
		((Spinner) t.findViewById(R.id.spinner0)).setSelection(1);
		created(t, 8003, "{Type:3}");
		// With no tile to set it, the game id is set directly, and TableCreateNew is built without
		// an intent so it reads that static value.
		User.gameId = 8002; // ba cây has no home tile
		t = Robolectric.buildActivity(TableCreateNew.class).setup().get();
		t.findViewById(R.id.rgametype1).performClick();
		// The first game type disables cbDanhnuoc; the second enables it, as checked below.
		assertFalse(t.findViewById(R.id.cbDanhnuoc).isEnabled());
		created(t, 8002, "{Type:1}"); // NHATANTAT
		t = Robolectric.buildActivity(TableCreateNew.class).setup().get();
		t.findViewById(R.id.rgametype2).performClick();
		assertTrue(t.findViewById(R.id.cbDanhnuoc).isEnabled());
		created(t, 8002, "{Type:2}"); // CHOICHUONG: no Danhnuoc
	}

	@Test
	public void inGameSettingChangesTheStake() throws Exception {
		TableCreateNew t = tile(R.id.img_lieng); // chắn: settingTableChan
		stake(t, R.id.radioGroup1, 1).performClick();
		// Final so the Callable below can read the game screen.
		final ActivityController<GameActivity> c = ok(t);
		// In-game settings reopen TableCreateNew with the table's current stake as an extra.
		settings(c.get()).findViewById(R.id.settingTable).performClick();
		t = next(c.get(), TableCreateNew.class).get();
		// 500 is the stake picked before OK.
		assertEquals(500, t.getIntent().getIntExtra("stake", 0));
		assertTrue(stake(t, R.id.radioGroup1, 1).isChecked()); // the table's stake, not the D 2 one
		assertFalse(stake(t, R.id.radioGroup2, 0).isChecked());
		stake(t, R.id.radioGroup1, 0).performClick(); // 100
		((CheckBox) t.findViewById(R.id.chk_denlang)).setChecked(true);
		t.findViewById(R.id.bt_ok).performClick();
		assertTrue(t.isFinishing());
		// Pausing and resuming the game screen stands for returning to it; the new stake label
		// arrives asynchronously, so it is polled.
		c.pause().resume(); // back at the table
		assertTrue(TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return text(c.get(), R.id.game_stake).equals("Mức cược: 100 Gold");
			}
		}, 5000));
		assertEquals(1, User.getInstance().currentTable.getJSONObject("options").getInt("Fail"));
	}

	@Test
	public void leavingTheTableGoesBackHome() throws Exception {
		GameActivity g = ok(tile(R.id.img_xito)).get();
		YanivPreferencesScreen s = settings(g);
		s.findViewById(R.id.btnExitGame).performClick(); // in game: 403
		// Lets the posted finish calls run before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(s.isFinishing());
		assertTrue(g.isFinishing());
		// Only the settings and game screens close; the home stays.
		assertFalse(home.get().isFinishing());
	}

	@Test
	public void tappingCardsSelectsAndTheDeselectButtonClears() throws Exception {
		GameActivity g = ok(tile(R.id.img_xito)).get();
		View bochon = g.findViewById(R.id.game_bochon);
		ViewGroup hand = (ViewGroup) g.findViewById(R.id.game_hand);
		// The deselect button stays hidden while nothing is selected.
		assertEquals(View.GONE, bochon.getVisibility());
		hand.getChildAt(0).performClick();
		assertTrue(hand.getChildAt(0).isSelected());
		assertEquals(View.VISIBLE, bochon.getVisibility());
		bochon.performClick();
		// Nine dashes: every card is deselected, in both the model and the view.
		assertEquals("---------", picked(g));
		assertEquals(View.GONE, bochon.getVisibility());
	}

	static String picked(GameActivity g) {
		String s = "";
		// A card counts as picked only when both the model card and its view are selected, so a
		// mismatch between them shows as "-".
		for (com.selnovel.logic.Card c : g.getGameObject().thisPlayer.cards)
			s += c.isSelected() && c.cardView.isSelected() ? "x" : "-";
		return s;
	}

	@Test
	public void firstPickedCardCompletesItsTalaMeld() throws Exception {
		// A♠ 2♠ 3♠ 4♠ 5♠ 7♠ 7♣ 7♦ 9♥
		User.getInstance().currentTable = new JSONObject("{mark:100,cards:[1,2,3,4,5,7,20,33,48]}");
		GameActivity g = Robolectric.buildActivity(GameActivity.class).setup().get();
		ViewGroup hand = (ViewGroup) g.findViewById(R.id.game_hand);
		View bochon = g.findViewById(R.id.game_bochon);
		// With nothing selected, tapping index 3 selects indices 0 to 4.
		hand.getChildAt(3).performClick();
		assertEquals("xxxxx----", picked(g)); // the run, A low
		bochon.performClick();
		// With nothing selected, tapping index 6 selects indices 5 to 7.
		hand.getChildAt(6).performClick();
		assertEquals("-----xxx-", picked(g)); // three of a rank
		bochon.performClick();
		hand.getChildAt(8).performClick();
		// Index 5 belongs to the three sevens, but as a second pick it adds only itself.
		hand.getChildAt(5).performClick();
		assertEquals("-----x--x", picked(g)); // a lone card, then no completion
		// Tapping a picked card again deselects it; the button stays visible while index 5 is
		// still picked.
		hand.getChildAt(8).performClick();
		assertEquals(View.VISIBLE, bochon.getVisibility());
		hand.getChildAt(5).performClick();
		assertEquals(View.GONE, bochon.getVisibility());
	}

	@Test
	public void starsMoveFromTheirStartAndParticlesShowAfterTheDelay() throws Exception {
		final List<RectF> drawn = new ArrayList<RectF>();
		// This Canvas records each drawBitmap destination instead of drawing, so the positions can
		// be checked.
		Canvas c = new Canvas() {
			@Override
			public void drawBitmap(Bitmap b, Rect src, RectF dst, Paint p) {
				drawn.add(new RectF(dst));
			}
		};
		Star s = new Star(10, new PointF(100, 50), new PointF(0.5f, -0.25f), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		s.moving(10);
		// Trace: x = 100 + 0.5 × 40 = 120 and y = 50 − 0.25 × 40 = 40. The rectangle drawn is 10
		// wide and 10 high, centred there, so the earlier moving(10) leaves no trace.
		s.moving(40); // at start + vel * 40
		s.draw(c);
		assertEquals(new RectF(115, 35, 125, 45), drawn.get(0));
		SimpleParticles p = new SimpleParticles(RuntimeEnvironment.getApplication());
		// With a one-minute delay the particles do not draw yet.
		p.setDelayedTime(60000);
		// layout gives the view its 400 × 240 bounds before drawing.
		p.layout(0, 0, 400, 240);
		drawn.clear();
		p.draw(c);
		assertEquals(0, drawn.size());
		p.setDelayedTime(0);
		// Sleeping 5 ms makes sure the zero delay has passed before drawing.
		Thread.sleep(5);
		p.draw(c);
		// Once the delay has passed, one draw call paints 50 bitmaps.
		assertEquals(50, drawn.size());
	}
}
