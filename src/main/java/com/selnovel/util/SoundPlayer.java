package com.selnovel.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import liengonline.game.com.R;

/** Short UI sounds. */
@SuppressWarnings("deprecation")
public class SoundPlayer {
	private static boolean soundOn = true;
	private static SoundPool pool;
	private static int clickId;

	/** Takes the sound setting as it is stored (refSoundOn): true plays sounds, false mutes them. */
	public static void mute(boolean soundOn) {
		SoundPlayer.soundOn = soundOn;
	}

	public static void playClick(Context context) {
		if (!soundOn || context == null)
			return;
		try {
			if (pool == null) {
				pool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
				clickId = pool.load(context.getApplicationContext(), R.raw.click, 1);
			}
			pool.play(clickId, 1f, 1f, 1, 0, 1f);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
