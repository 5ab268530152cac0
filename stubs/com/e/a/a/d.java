/*
 * Stand-in for the async HTTP library's JSON response handler (obfuscated as d): success with the
 * JSON body, failure with the error, then finish. Subclasses override what they need.
 */
package com.e.a.a;

import org.json.JSONObject;

public class d {
	public void a(int statusCode, JSONObject response) {
	}

	public void a(Throwable error, JSONObject response) {
	}

	public void c() {
	}
}
