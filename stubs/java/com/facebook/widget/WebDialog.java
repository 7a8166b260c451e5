// Stand-in for the Facebook Android SDK 3 WebDialog (requests dialog), written for this project's
// callers (InviteFBDialog): show() answers on the main looper from Graph's Graph.INVITE entry instead
// of showing a page.
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Graph;
import com.facebook.Session;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class WebDialog {
	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private final Bundle params;
	private final OnCompleteListener listener;

	private WebDialog(Bundle params, OnCompleteListener listener) {
		this.params = params;
		this.listener = listener;
	}

	public void show() {
		Graph.lastInvite = params;
		final String answer = Graph.get(Graph.INVITE);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Bundle values = null;
				FacebookException error = null;
				if (answer == null) {
					error = new FacebookException("no answer");
				} else {
					try {
						JSONObject o = new JSONObject(answer);
						if (o.has("error")) {
							error = new FacebookException(o.getString("error"));
						} else if (o.optBoolean("cancel")) {
							error = new FacebookOperationCanceledException("cancelled");
						} else {
							values = new Bundle();
							values.putString("to", params == null ? null : params.getString("to"));
							for (Iterator<String> it = o.keys(); it.hasNext();) {
								String k = it.next();
								values.putString(k, o.getString(k));
							}
						}
					} catch (JSONException e) {
						error = new FacebookException("no answer");
					}
				}
				if (listener != null)
					listener.onComplete(values, error);
			}
		});
	}

	public static class RequestsDialogBuilder {
		private final Bundle params;
		private OnCompleteListener listener;

		/**
		 * This stub ignores the context and session, so any session, open or not, gives a dialog;
		 * the SDK builder instead takes the app and access token from the session.
		 */
		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			params = parameters;
		}

		public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(params, listener);
		}
	}
}
