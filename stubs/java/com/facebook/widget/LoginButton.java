// Stand-in for the Facebook Android SDK 3 LoginButton, written for this project's callers (Home3C's
// layout): a tap opens the active session with Graph.accessToken, or closes it when it is open.
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.Graph;
import com.facebook.Session;

public class LoginButton extends Button {
	public LoginButton(Context context) {
		super(context);
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoginButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean performClick() {
		Session session = Session.getActiveSession();
		if (session.isOpened()) {
			session.closeAndClearTokenInformation();
		} else {
			if (session.isClosed()) {
				session = new Session(getContext());
				Session.setActiveSession(session);
			}
			session.open(Graph.accessToken);
		}
		super.performClick();
		return true;
	}
}
