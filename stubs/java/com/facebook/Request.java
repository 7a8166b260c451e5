// Stand-in for the Facebook Android SDK 3 Request, written for this project's callers (Home3C,
// InviteFBDialog): answers come from the in-memory Graph, delivered on the main looper. A path the
// graph lacks, or a session that is not open, gets an error Response.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Request {
	public interface Callback {
		void onCompleted(Response response);
	}

	private final Session session;
	private final String graphPath;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.callback = callback;
	}

	public void executeAsync() {
		executeBatchAsync(this);
	}

	public static void executeBatchAsync(final Request... requests) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (Request r : requests) {
					Response response = r.session != null && r.session.isOpened()
							? Response.of(Graph.get(r.graphPath)) : Response.of(null);
					if (r.callback != null)
						r.callback.onCompleted(response);
				}
			}
		});
	}
}
