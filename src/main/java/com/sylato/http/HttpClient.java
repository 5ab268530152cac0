/*
 * Posts form-encoded requests to the account web API and returns the answers to callbacks on the
 * main thread. Each public method names an API path and passes its fields as alternating
 * name/value strings. post starts a thread that calls request, then sends the result or the
 * exception back through the shared main-looper Handler. One overload serves c handlers, which get
 * the body as text; the other serves d handlers, which get it parsed as a JSONObject. Every form
 * starts with the token and token secret given to the constructor.
 */
package com.sylato.http;

import android.os.Handler;
import android.os.Looper;

import com.e.a.a.c;
import com.e.a.a.d;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Client of the web account API. Each call posts its form on a background thread and hands the
 * JSON answer to the handler on the main thread.
 */
public class HttpClient {
	/** Address of the web API. */
	public static String BASE_URL = "http://127.0.0.1:18080/api/";

	private final String mToken;
	private final String mTokenSecret;
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public HttpClient(String token, String tokenSecret) {
		mToken = token;
		mTokenSecret = tokenSecret;
	}

	public void renewToken(String userName, d handler) {
		post("renewToken", handler, "userName", userName);
	}

	public void removeDevice(String userName, String nickName, String password, String uid, d handler) {
		post("removeDevice", handler, "userName", userName, "nickName", nickName, "password", password, "uid", uid);
	}

	public void shareToDeviceToFriend(String account, String password, String uid, String friendAccount,
			String message, c handler) {
		post("shareToDeviceToFriend", handler, "account", account, "password", password, "uid", uid,
				"friendAccount", friendAccount, "message", message);
	}

	public void getShareUserFromDevice(String account, String password, String uid, c handler) {
		post("getShareUserFromDevice", handler, "account", account, "password", password, "uid", uid);
	}

	public void removeShareDeviceByOwner(String account, String password, String shareAccount, String uid,
			c handler) {
		post("removeShareDeviceByOwner", handler, "account", account, "password", password,
				"shareAccount", shareAccount, "uid", uid);
	}

	public void addPublicDevice(String account, String password, String uid, c handler) {
		post("addPublicDevice", handler, "account", account, "password", password, "uid", uid);
	}

	public void removePublicDevice(String account, String password, String uid, c handler) {
		post("removePublicDevice", handler, "account", account, "password", password, "uid", uid);
	}

	/** Sends the form to BASE_URL + path; the handler is told at the start, then gets the text answer. */
	protected void post(final String path, final c handler, final String... params) {
		// This start notice runs on the caller's thread, before the worker thread exists, so it
		// always comes before the answer.
		handler.c();
		new Thread() {
			public void run() {
				try {
					final String body = request(path, params);
					mainHandler.post(new Runnable() {
						public void run() {
							// 200 is passed as a constant, because request throws on any other
							// status, so reaching this line means the status was 200.
							handler.a(200, body);
						}
					});
				} catch (final Exception e) {
					mainHandler.post(new Runnable() {
						public void run() {
							// Every failure, whether network, timeout or a non-200 status, arrives
							// as status 0 with the exception and no body.
							handler.a(0, e, null);
						}
					});
				}
			}
		}.start();
	}

	/** Sends the form (name/value pairs) to BASE_URL + path. */
	protected void post(final String path, final d handler, final String... params) {
		new Thread() {
			public void run() {
				try {
					// A body that is not a JSON object throws here and so goes down the same error
					// path as a network failure.
					final JSONObject json = new JSONObject(request(path, params));
					mainHandler.post(new Runnable() {
						public void run() {
							// For d handlers, c is called after the result on both paths, which is
							// the reverse of the order in the c overload.
							handler.a(200, json);
							handler.c();
						}
					});
				} catch (final Exception e) {
					mainHandler.post(new Runnable() {
						public void run() {
							handler.a(e, null);
							handler.c();
						}
					});
				}
			}
		}.start();
	}

	protected String request(String path, String... params) throws Exception {
		// String.valueOf sends a null token as the text "null" instead of throwing.
		StringBuilder form = new StringBuilder("token=" + URLEncoder.encode(String.valueOf(mToken), "UTF-8")
				+ "&tokenSecret=" + URLEncoder.encode(String.valueOf(mTokenSecret), "UTF-8"));
		// Pairs are read two at a time, and a trailing name with no value is dropped. Only values
		// are URL-encoded; names are appended as given. For example, ("uid", "A B") adds &uid=A+B.
		for (int i = 0; i + 1 < params.length; i += 2) {
			form.append('&').append(params[i]).append('=').append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
		}
		// A new connection is opened for each call and disconnected in the finally block, whether
		// the call succeeds or fails.
		HttpURLConnection conn = (HttpURLConnection) new URL(BASE_URL + path).openConnection();
		try {
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			OutputStream out = conn.getOutputStream();
			try {
				out.write(form.toString().getBytes("UTF-8"));
			} finally {
				out.close();
			}
			// Any status other than 200 becomes an exception, which the post overloads report
			// through their error branch.
			if (conn.getResponseCode() != 200) throw new Exception("HTTP " + conn.getResponseCode());
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try {
				byte[] buf = new byte[4096];
				// Reads until read returns 0 or -1, collecting the whole body in memory before it
				// is decoded as UTF-8.
				for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
			} finally {
				in.close();
			}
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
