// Stand-in for the Facebook Android SDK 3 HttpMethod, written for this project's callers.
package com.facebook;

public enum HttpMethod {
	GET, POST
}
