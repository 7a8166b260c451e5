/*
 * Activity whose handler consumes no message: every message returns false, and getHandler exposes
 * that handler.
 */
package com.selnovel.game.roulette;

import android.os.Handler;
import android.os.Message;

import com.welvivio.ui.langquat.SActivity;

public class GameRoulette extends SActivity {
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
}
