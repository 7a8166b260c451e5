package com.welvivio.headchat;

/** Extra keys of the intent that starts ChatHeadService. */
public class Utility {
	public static final String EXTRA_MSG = "com.welvivio.headchat.EXTRA_MSG";
	public static final String EXTRA_NAME = "com.welvivio.headchat.EXTRA_NAME";
	public static final String EXTRA_URl = "com.welvivio.headchat.EXTRA_URL";
}
