// Stand-in for the Facebook Android SDK 3 FacebookRequestError, written for this project's callers.
package com.facebook;

public class FacebookRequestError {
	private final String message;

	public FacebookRequestError(String message) {
		this.message = message;
	}

	public String getErrorMessage() {
		return message;
	}
}
