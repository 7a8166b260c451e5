/*
 * Formats coin amounts and converts pixel sizes to scaled sp.
 */
package com.selnovel.util;

import android.content.Context;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class UtilGame {

	/** Digits grouped by three: 1234567 -> "1,234,567". */
	public static String formatAG(long ag) {
		// US symbols keep the comma separator whatever the device locale is.
		return new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.US)).format(ag);
	}

	public static float pixelsToSp(Context context, float px) {
		// For example, 36 px at a scaledDensity of 2.0 gives 18 sp.
		return px / context.getResources().getDisplayMetrics().scaledDensity;
	}
}
