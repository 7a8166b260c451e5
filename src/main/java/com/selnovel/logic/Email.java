/*
 * Parses one mail object; only Id is required, and any other missing field gets an empty or zero
 * default.
 */
package com.selnovel.logic;

import org.json.JSONException;
import org.json.JSONObject;

/** One mail of a mail list packet: {"Id","From","Msg","Time","AG","S","Vip"}. */
public class Email {
	public int Id;
	public String From;
	public String Msg;
	public String Time;
	public int AG;
	public boolean S; // read
	public int Vip;
	public boolean isSelected = false;

	public Email(JSONObject json) throws JSONException {
		Id = json.getInt("Id");
		From = json.optString("From", "");
		Msg = json.optString("Msg", "");
		Time = json.optString("Time", "");
		AG = json.optInt("AG", 0);
		Object s = json.opt("S");
		// The read flag accepts a JSON true, the string "true" or any nonzero number such as 1;
		// anything else, including absence, gives false.
		S = Boolean.TRUE.equals(s) || "true".equals(s) || (s instanceof Number && ((Number) s).intValue() != 0);
		Vip = json.optInt("Vip", 0);
	}
}
