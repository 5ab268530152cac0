package com.network.http.handler;

import com.e.a.a.d;

import org.json.JSONObject;

/**
 * The HTTP library's JSON response handler under its plain names: success with the JSON body,
 * failure with the error, then finish. Subclasses override what they need.
 */
public class JsonResponseHandler extends d {
	public void onSuccess(int statusCode, JSONObject response) {
	}

	public void onFailure(Throwable error, JSONObject response) {
	}

	public void onFinish() {
	}

	@Override
	public void a(int statusCode, JSONObject response) {
		onSuccess(statusCode, response);
	}

	@Override
	public void a(Throwable error, JSONObject response) {
		onFailure(error, response);
	}

	@Override
	public void c() {
		onFinish();
	}
}
