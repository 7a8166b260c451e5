// Stand-in for the Zing Me Android SDK's ZingMeSDK (sign-in service), written for this project's callers
// (InputPassword): it keeps no sign-in of its own, so logout has nothing to clear.
package com.vng.zingme.sdk.android;

import android.content.Context;

public class ZingMeSDK {
	private static final ZingMeSDK instance = new ZingMeSDK();

	public static ZingMeSDK getInstance() {
		return instance;
	}

	public void logout(Context context) {
	}
}
