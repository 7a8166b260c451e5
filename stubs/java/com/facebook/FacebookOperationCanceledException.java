// Stand-in for the Facebook Android SDK 3 FacebookOperationCanceledException (the user cancelled),
// written for this project's callers.
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
