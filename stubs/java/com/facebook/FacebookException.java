// Stand-in for the Facebook Android SDK 3 FacebookException, written for this project's callers.
package com.facebook;

public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
