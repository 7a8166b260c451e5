/*
 * Stores the install referrer string under the key "referrer" in the default shared preferences
 * when the matching broadcast arrives.
 */
package com.selnovel.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

/** Keeps the install referrer (com.android.vending.INSTALL_REFERRER) in the default preferences. */
public class InstallReferrerReceiver extends BroadcastReceiver {
	public static final String ACTION = "com.android.vending.INSTALL_REFERRER";

	@Override
	public void onReceive(Context context, Intent intent) {
		String referrer = intent.getStringExtra("referrer");
		// Any other action, or a missing extra, leaves an already stored value unchanged.
		if (!ACTION.equals(intent.getAction()) || referrer == null)
			return;
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("referrer", referrer).commit();
	}
}
