package com.welvivio.game;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnovel.logic.Card;
import com.selnovel.logic.LQ;
import com.selnovel.logic.User;
import com.selnovel.util.UtilGame;
import com.welvivio.headchat.ChatHeadService;
import com.welvivio.ui.dautruong.TableCreateNew;
import com.welvivio.ui.langquat.SActivity;
import com.welvivio.ui.langquat.YanivPreferencesScreen;

import liengonline.game.com.R;

/**
 * The table: its stake and the player's hand (User.currentTable), settings and chat.
 */
public class GameActivity extends SActivity {

	TextView txtStake;
	LinearLayout hand;
	GameObject gameObject;

	// Nothing of its own: 401..406 (403 leave the table) are SActivity's common work.
	Handler handler = new Handler(new SActivity.Scallback() {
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
		setContentView(R.layout.game_table);
		txtStake = (TextView) findViewById(R.id.game_stake);
		hand = (LinearLayout) findViewById(R.id.game_hand);
		gameObject = new GameObject(User.getInstance().currentTable,
				(Button) findViewById(R.id.game_bochon));
		for (Card card : gameObject.thisPlayer.cards) {
			CardView cv = new CardView(this, card);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					dpyToPx(55), dpyToPx(78));
			if (hand.getChildCount() > 0)
				lp.leftMargin = -dpyToPx(20); // cards overlap
			hand.addView(cv, lp);
		}
		showStake();

		findViewById(R.id.game_setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GameActivity.this, YanivPreferencesScreen.class);
				intent.putExtra("ingame", true);
				intent.putExtra("canLogout", false);
				intent.putExtra("setting_visible", true);
				startActivity(intent);
			}
		});
		findViewById(R.id.game_chat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(ChatHeadService.chatRoom(GameActivity.this));
			}
		});
	}

	void showStake() {
		txtStake.setText(getString(R.string.game_stake,
				UtilGame.formatAG(gameObject.mark), LQ.getCoin()));
	}

	public GameObject getGameObject() {
		return gameObject;
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateTable(); // a settings reply may have come while the settings screen was on top
	}

	/** The table's settings changed (settingTable* reply): show the new stake. */
	public void updateTable() {
		gameObject.update(User.getInstance().currentTable);
		showStake();
	}

	/** TableCreateNew in its settings mode, on the current stake. */
	public void show_setting_dialog() {
		Intent intent = new Intent(this, TableCreateNew.class);
		intent.putExtra("stake", gameObject.mark);
		startActivity(intent);
	}
}
