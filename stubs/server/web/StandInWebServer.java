/*
 * Stand-in for the app's HTTP servers, at the app's own address http://127.0.0.1:18080/ (the update
 * URLs of com.sylato.UbiaApplication, com.sylato.http.HttpClient.BASE_URL): the update server (the version
 * text file and the APK files under /update/) and the web account API under /api/ (form posts, as
 * com.sylato.http.HttpClient sends them), which keeps the shares and public devices it is sent.
 */
package server.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class StandInWebServer {
	private final HttpServer server;
	private final Map<String, byte[]> updateFiles = new HashMap<String, byte[]>();
	/** uid -> accounts it is shared with. */
	private final Map<String, Set<String>> shares = new LinkedHashMap<String, Set<String>>();
	private final Set<String> publicDevices = new LinkedHashSet<String>();
	private final Set<String> removedDevices = new LinkedHashSet<String>();

	private StandInWebServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 18080), 0);
		server.createContext("/update/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String name = exchange.getRequestURI().getPath().substring("/update/".length());
				byte[] data;
				synchronized (updateFiles) {
					data = updateFiles.get(name);
				}
				reply(exchange, data == null ? 404 : 200, data == null ? new byte[0] : data);
			}
		});
		server.createContext("/api/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String method = exchange.getRequestURI().getPath().substring("/api/".length());
				String answer = api(method, form(exchange.getRequestBody()));
				reply(exchange, answer == null ? 404 : 200, answer == null ? new byte[0] : answer.getBytes("UTF-8"));
			}
		});
		server.start();
	}

	public static StandInWebServer start() throws IOException {
		return new StandInWebServer();
	}

	public void stop() {
		server.stop(0);
	}

	/** The version file the app reads, in gb2312 as the app decodes it. */
	public void setVersion(String fileName, String versionName, int versionCode, String introduce) throws Exception {
		JSONObject json = new JSONObject().put("versionName", versionName).put("versionCode", versionCode)
				.put("versionIntroduce", introduce);
		putUpdateFile(fileName, json.toString().getBytes("gb2312"));
	}

	public void putUpdateFile(String fileName, byte[] data) {
		synchronized (updateFiles) {
			updateFiles.put(fileName, data);
		}
	}

	public synchronized Set<String> sharesOf(String uid) {
		Set<String> set = shares.get(uid);
		return set == null ? new LinkedHashSet<String>() : new LinkedHashSet<String>(set);
	}

	public synchronized boolean isPublic(String uid) {
		return publicDevices.contains(uid);
	}

	public synchronized boolean isRemoved(String uid) {
		return removedDevices.contains(uid);
	}

	private synchronized String api(String method, Map<String, String> form) throws IOException {
		String uid = form.get("uid");
		try {
			if ("shareToDeviceToFriend".equals(method)) {
				if (empty(uid) || empty(form.get("friendAccount"))) return "share failed";
				Set<String> set = shares.get(uid);
				if (set == null) shares.put(uid, set = new LinkedHashSet<String>());
				set.add(form.get("friendAccount"));
				return "share successful";
			} else if ("getShareUserFromDevice".equals(method)) {
				JSONArray list = new JSONArray();
				for (String account : sharesOf(uid)) list.put(new JSONObject().put("webaccount", account));
				return new JSONObject().put("shareCount", list.length()).put("shareaccount_list", list).toString();
			} else if ("removeShareDeviceByOwner".equals(method)) {
				Set<String> set = shares.get(uid);
				return set != null && set.remove(form.get("shareAccount")) ? "remove successful" : "remove failed";
			} else if ("addPublicDevice".equals(method)) {
				return !empty(uid) && publicDevices.add(uid) ? "add public successful" : "add public failed";
			} else if ("removePublicDevice".equals(method)) {
				return publicDevices.remove(uid) ? "remove public successful" : "remove public failed";
			} else if ("removeDevice".equals(method)) {
				shares.remove(uid);
				publicDevices.remove(uid);
				removedDevices.add(uid);
				return new JSONObject().put("result", "successful").put("uid", uid).toString();
			} else if ("renewToken".equals(method)) {
				return new JSONObject().put("Token", UUID.randomUUID().toString())
						.put("Token_secret", UUID.randomUUID().toString()).toString();
			}
		} catch (org.json.JSONException e) {
			throw new IOException(e);
		}
		return null;
	}

	private static boolean empty(String s) {
		return s == null || s.length() == 0;
	}

	private static Map<String, String> form(InputStream in) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return form;
	}

	private static void reply(HttpExchange exchange, int status, byte[] data) throws IOException {
		exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}
}
