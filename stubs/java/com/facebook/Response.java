// Stand-in for the Facebook Android SDK 3 Response, written for this project's callers.
package com.facebook;

import com.facebook.model.GraphObject;

import org.json.JSONException;
import org.json.JSONObject;

public class Response {
	private final String raw;
	private final GraphObject graphObject;
	private final FacebookRequestError error;

	private Response(String raw, GraphObject graphObject, FacebookRequestError error) {
		this.raw = raw;
		this.graphObject = graphObject;
		this.error = error;
	}

	/** The answer for a JSON object body; null or not an object = an error. */
	static Response of(String body) {
		if (body != null) {
			try {
				return new Response(body, new GraphObject(new JSONObject(body)), null);
			} catch (JSONException e) {
			}
		}
		return new Response("{\"error\":{\"message\":\"no answer\"}}", null, new FacebookRequestError("no answer"));
	}

	public String getRawResponse() {
		return raw;
	}

	public GraphObject getGraphObject() {
		return graphObject;
	}

	public <T extends GraphObject> T getGraphObjectAs(Class<T> type) {
		return type.cast(graphObject);
	}

	public FacebookRequestError getError() {
		return error;
	}
}
