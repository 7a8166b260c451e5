/*
 * Shows one floating TextView overlay with the name taken from the start intent, and later starts
 * only change its text. Tapping the head opens the chat room in a new task and stops the service,
 * and onDestroy removes the overlay if it was added. chatRoom picks the chat screen by game
 * variant and is also used directly by screens such as the game table.
 */
package com.welvivio.headchat;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.selnovel.logic.LQ;
import com.welvivio.ui.dautruong.ChatRomDT;
import com.welvivio.ui.dautruong.SpecialFragmentActivity;

/** A small floating head with a chat partner's name over every screen; a tap opens the chat room. */
public class ChatHeadService extends Service {
	private WindowManager windowManager;
	private TextView head;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or a missing extra gives an empty name rather than null text.
		String name = intent == null ? null : intent.getStringExtra(Utility.EXTRA_NAME);
		if (name == null)
			name = "";
		// With a head already added, only the text changes, so a second overlay is never stacked.
		if (head != null) {
			head.setText(name);
			return START_NOT_STICKY;
		}
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		head = new TextView(this);
		head.setText(name);
		head.setTextColor(Color.WHITE);
		head.setBackgroundColor(0xCC1E5AA8);
		head.setPadding(16, 8, 16, 8);
		head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent chat = chatRoom(ChatHeadService.this);
				// An activity started from a Service context needs FLAG_ACTIVITY_NEW_TASK.
				chat.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(chat);
				stopSelf();
			}
		});
		// FLAG_NOT_FOCUSABLE lets key input keep going to the app underneath the head.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.x = 0;
		// The head sits at the top left, 100 pixels down.
		params.y = 100;
		try {
			windowManager.addView(head, params);
		} catch (Exception e) { // no overlay permission: no head
			// Clearing head keeps onDestroy from removing a view that was never added.
			head = null;
			stopSelf();
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (head != null) {
			try {
				windowManager.removeView(head);
			} catch (Exception e) {
			}
			head = null;
		}
		super.onDestroy();
	}

	/** The chat room: ChatRomDT, or the chat tabs (appcode 24) in the variants ChatRomDT has no layout for. */
	public static Intent chatRoom(Context c) {
		if (LQ.gameApp == LQ.Game.langquat || LQ.gameApp == LQ.Game.fun52)
			return new Intent(c, SpecialFragmentActivity.class).putExtra(SpecialFragmentActivity.CODE, SpecialFragmentActivity.CHATROOM);
		return new Intent(c, ChatRomDT.class);
	}
}
