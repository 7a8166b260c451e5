package com.selnovel.util;

import android.view.View;

/** A click listener that plays the click sound before its own work. */
public abstract class OnclickWithSoundListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		SoundPlayer.playClick(v.getContext());
		OnClickWithSound(v);
	}

	public abstract void OnClickWithSound(View v);
}
