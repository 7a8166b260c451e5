// Stand-in for the Google Play in-app billing helper IabHelper, written for this project's callers
// (SpecialFragmentActivity): nothing is ever paid, so no activity result is a purchase.
package com.welvivio.inapppurchase.util;

import android.content.Intent;

public class IabHelper {
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
