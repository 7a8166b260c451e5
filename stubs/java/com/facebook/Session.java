// Stand-in for the Facebook Android SDK 3 Session, written for this project's callers (Home3C,
// InviteFBDialog): an active session (never null; CREATED until a LoginButton tap or open() opens it)
// whose state changes reach the callbacks registered through UiLifecycleHelper.
package com.facebook;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session active;
	static final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

	private SessionState state = SessionState.CREATED;
	private String token;
	private Date expires;

	public Session(Context context) {
	}

	public static Session getActiveSession() {
		if (active == null)
			active = new Session(null);
		return active;
	}

	public static void setActiveSession(Session session) {
		active = session;
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	public String getAccessToken() {
		return token;
	}

	public Date getExpirationDate() {
		return expires;
	}

	/** Opens the session with a token valid 60 days. */
	public void open(String accessToken) {
		token = accessToken;
		expires = new Date(System.currentTimeMillis() + 60L * 24 * 3600 * 1000);
		setState(SessionState.OPENED);
	}

	public void closeAndClearTokenInformation() {
		token = null;
		expires = null;
		setState(SessionState.CLOSED);
	}

	private void setState(SessionState s) {
		state = s;
		if (this == active)
			for (StatusCallback c : new ArrayList<StatusCallback>(callbacks))
				c.call(this, s, null);
	}
}
