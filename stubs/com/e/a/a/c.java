/*
 * Stand-in for the async HTTP library's text response handler (obfuscated as c): success with the
 * body, failure with the error, then finish. Subclasses override what they need.
 */
package com.e.a.a;

public class c {
	public void a(int statusCode, String content) {
	}

	public void a(int statusCode, Throwable error, String content) {
	}

	public void c() {
	}
}
