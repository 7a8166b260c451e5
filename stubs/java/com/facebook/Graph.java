// Stand-in for the Facebook Graph service, written for this project's callers (Home3C, InviteFBDialog):
// an in-memory graph that whoever starts the app or a test fills. Empty by default: every request is
// answered with an error.
package com.facebook;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class Graph {
	/** Path of the requests (invite) dialog's answer: {"request":"id"} sent, {"cancel":true}, {"error":"text"}; none = error. */
	public static final String INVITE = "dialog/apprequests";
	/** Token a LoginButton tap opens the session with. */
	public static String accessToken = "fb-token";
	/** Parameters of the last requests dialog shown (message, to, data). */
	public static Bundle lastInvite;

	private static final Map<String, String> answers = new HashMap<String, String>();

	/** Sets the JSON object answered for a path ("/me", "me/picture", a request id...); null removes it. */
	public static synchronized void put(String path, String json) {
		if (json == null)
			answers.remove(key(path));
		else
			answers.put(key(path), json);
	}

	public static synchronized String get(String path) {
		return answers.get(key(path));
	}

	/** Empties the graph and forgets the active session and its callbacks: call before a test opens screens. */
	public static synchronized void clear() {
		answers.clear();
		Session.setActiveSession(null);
		Session.callbacks.clear();
		accessToken = "fb-token";
		lastInvite = null;
	}

	private static String key(String path) {
		if (path == null)
			return "";
		int q = path.indexOf('?');
		if (q >= 0)
			path = path.substring(0, q);
		while (path.startsWith("/"))
			path = path.substring(1);
		return path;
	}
}
