/*
 * Three feature flags, read from JSON or passed in, which countTabs turns into a tab count.
 */
package com.selnovel.logic;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPI {
	public boolean iap = false;
	public boolean sms = false;
	public boolean card = false;

	public IAPI(JSONObject jsonObject) {
		try {
			iap = jsonObject.getBoolean("iap");
			sms = jsonObject.getBoolean("sms");
			card = jsonObject.getBoolean("card");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public IAPI(boolean iap2, boolean sms2, boolean card2) {
		iap = iap2;
		sms = sms2;
		card = card2;
	}
	
	/**
	 * Three flags give 4, any two give 3, none gives 0, iap alone gives 1, and sms or card alone
	 * gives 2.
	 */
	public	int countTabs()
	{
		if (iap&&sms&&card)
		return 4;
		if (iap&&sms||iap&&card||sms&&card)
			return 3;
		if (!iap&&!sms&&!card)
			return 0;
		if (iap)
			return 1;
		return 2;
	}

}
