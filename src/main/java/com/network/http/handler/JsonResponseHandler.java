package com.network.http.handler;

import com.e.a.a.d;

import org.json.JSONObject;

/**
 * JSON answer of a web call under its plain names: success, failure, then finish.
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
