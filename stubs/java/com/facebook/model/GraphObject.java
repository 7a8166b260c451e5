// Stand-in for the Facebook Android SDK 3 GraphObject, written for this project's callers: a JSON object
// whose properties are its raw JSON values (String, JSONObject, JSONArray...).
package com.facebook.model;

import org.json.JSONObject;

public class GraphObject {
	private final JSONObject inner;

	public GraphObject(JSONObject inner) {
		this.inner = inner;
	}

	public JSONObject getInnerJSONObject() {
		return inner;
	}

	public Object getProperty(String name) {
		return inner.opt(name);
	}
}
