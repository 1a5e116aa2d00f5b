/*
 * Stand-in for the app's server (the .ashx / .aspx endpoints the app calls), which can't be had.
 * A small working replacement on the JDK's com.sun.net.httpserver: it answers whatever host a request
 * names (runs and tests point http.proxyHost/http.proxyPort at it), keeps its data in memory, seeded from
 * data.json beside this file, and answers {"status":"100","result":...} or another status with "message".
 * Start: java server.AppServer <port> (0: any free port, printed).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class AppServer {

	/** One request: form and query parameters, uploaded files by field name. */
	public static class Req {
		public final Map<String, String> p = new HashMap<>();
		public final Map<String, byte[]> files = new HashMap<>();

		public String get(String key) {
			String v = p.get(key);
			return v == null ? "" : v;
		}
	}

	/** A refused request: answered with another status and this message. */
	public static class Fail extends Exception {
		public Fail(String message) {
			super(message);
		}
	}

	/** A raw answer (a page, a file) instead of the JSON envelope. */
	public static class Raw {
		final byte[] body;
		final String type;

		public Raw(byte[] body, String type) {
			this.body = body;
			this.type = type;
		}
	}

	public interface Handler {
		/** Returns a JsonElement (the result), a Raw, or throws Fail. */
		Object handle(Req r) throws Exception;
	}

	public final Map<String, Handler> routes = new HashMap<>();
	/** In-memory tables of records. */
	private final Map<String, List<JsonObject>> tables = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private int ids = 1000;
	private HttpServer http;

	public AppServer() {
		seed();
		AccountApi.register(this);
		WLGCApi.register(this);
		SFApi.register(this);
		routes.put("files", r -> {
			byte[] data = files.get(r.get("_name"));
			if (data == null) {
				throw new Fail("文件不存在");
			}
			return new Raw(data, "image/jpeg");
		});
	}

	private void seed() {
		InputStream in = AppServer.class.getResourceAsStream("data.json");
		if (in == null) {
			return;
		}
		JsonObject data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		for (Map.Entry<String, JsonElement> e : data.entrySet()) {
			for (JsonElement row : e.getValue().getAsJsonArray()) {
				table(e.getKey()).add(row.getAsJsonObject());
			}
		}
	}

	public synchronized List<JsonObject> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** The first record of a table whose key has this value, or null. */
	public synchronized JsonObject find(String table, String key, String value) {
		for (JsonObject row : table(table)) {
			if (row.has(key) && !row.get(key).isJsonNull() && row.get(key).getAsString().equals(value)) {
				return row;
			}
		}
		return null;
	}

	/** Like find, but refuses with the message when there is none. */
	public JsonObject need(String table, String key, String value, String message) throws Fail {
		JsonObject row = find(table, key, value);
		if (row == null) {
			throw new Fail(message);
		}
		return row;
	}

	/** The records of a table whose key has this value as text ("" matches a missing key), oldest first. */
	public synchronized List<JsonObject> rows(String table, String key, String value) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject row : table(table)) {
			if (str(row, key).equals(value)) {
				rows.add(row);
			}
		}
		return rows;
	}

	/**
	 * Opens a shop for the user r.uid, whose type becomes usertype: the shop record gets the named parameters,
	 * its certification record the pictures img1 and img2 as first and second, 审核中 ("0").
	 */
	public JsonObject openShop(Req r, String usertype, String shops, String signs, String first, String second,
			String... keys) throws Fail {
		JsonObject user = need("users", "uid", r.get("uid"), "用户不存在");
		if (find(shops, "uid", r.get("uid")) != null) {
			throw new Fail("店铺已存在");
		}
		JsonObject shop = new JsonObject();
		shop.addProperty("uid", r.get("uid"));
		for (String key : keys) {
			shop.addProperty(key, r.get(key));
		}
		table(shops).add(shop);
		JsonObject sign = new JsonObject();
		sign.addProperty("uid", r.get("uid"));
		sign.addProperty(first, r.get("img1"));
		sign.addProperty(second, r.get("img2"));
		sign.addProperty("signs", "0");
		table(signs).add(sign);
		user.addProperty("usertype", usertype);
		return shop;
	}

	public synchronized String nextId() {
		return String.valueOf(++ids);
	}

	/** Keeps an uploaded file and gives the URL it is served at. */
	public synchronized String saveFile(byte[] data) {
		String name = nextId() + ".jpg";
		files.put(name, data);
		return "http://upload.example/app/im/files/" + name;
	}

	public int start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void serve(HttpExchange ex) throws IOException {
		byte[] body;
		String type = "application/json; charset=utf-8";
		try {
			URI uri = ex.getRequestURI();
			Req r = new Req();
			form(r, uri.getRawQuery());
			byte[] in = ex.getRequestBody().readAllBytes();
			String contentType = ex.getRequestHeaders().getFirst("Content-Type");
			if (contentType != null && contentType.startsWith("multipart/form-data")) {
				multipart(r, in, contentType.substring(contentType.indexOf("boundary=") + 9));
			} else {
				form(r, new String(in, StandardCharsets.UTF_8));
			}
			String path = uri.getPath();
			String name = path.substring(path.lastIndexOf('/') + 1);
			if (path.contains("/files/")) {
				r.p.put("_name", name);
				name = "files";
			}
			int dot = name.indexOf('.');
			Handler h = routes.get(dot < 0 ? name : name.substring(0, dot));
			Object result;
			if (h == null) {
				result = fail("没有这个接口: " + path);
			} else {
				try {
					// Routes run one at a time on the tables.
					synchronized (this) {
						result = h.handle(r);
					}
				} catch (Fail f) {
					result = fail(f.getMessage());
				}
			}
			if (result instanceof Raw) {
				body = ((Raw) result).body;
				type = ((Raw) result).type;
			} else if (result instanceof JsonObject && ((JsonObject) result).has("status")) {
				body = result.toString().getBytes(StandardCharsets.UTF_8);
			} else {
				JsonObject ok = new JsonObject();
				ok.addProperty("status", "100");
				ok.add("result", new Gson().toJsonTree(result));
				body = ok.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			body = fail(String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static JsonObject fail(String message) {
		JsonObject f = new JsonObject();
		f.addProperty("status", "101");
		f.addProperty("message", message);
		return f;
	}

	private static void form(Req r, String s) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				r.p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	/** multipart/form-data: text fields go to p, file parts to files. */
	private static void multipart(Req r, byte[] in, String boundary) {
		if (boundary.startsWith("\"")) {
			boundary = boundary.substring(1, boundary.length() - 1);
		}
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(in, sep, 0);
		while (pos >= 0) {
			int start = pos + sep.length + 2;
			int next = indexOf(in, sep, start);
			if (next < 0 || start >= in.length) {
				break;
			}
			int headEnd = indexOf(in, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd > 0 && headEnd < next) {
				String head = new String(in, start, headEnd - start, StandardCharsets.UTF_8);
				ByteArrayOutputStream part = new ByteArrayOutputStream();
				part.write(in, headEnd + 4, Math.max(0, next - 2 - headEnd - 4));
				String name = attr(head, "name");
				if (name != null) {
					if (head.contains("filename=")) {
						r.files.put(name, part.toByteArray());
					} else {
						r.p.put(name, new String(part.toByteArray(), StandardCharsets.UTF_8));
					}
				}
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		int i = head.indexOf(" " + key + "=\"");
		if (i < 0) {
			i = head.indexOf(";" + key + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int s = i + key.length() + 3;
		return head.substring(s, head.indexOf('"', s));
	}

	private static int indexOf(byte[] data, byte[] pat, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) {
				if (data[i + j] != pat[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** Distance text from (lat, lng) to the user's last location (sendMyLocation), "" when either is unknown. */
	public String juli(String uid, String lat, String lng) {
		JsonObject user = find("users", "uid", uid);
		if (user == null || !user.has("lat") || lat == null || lat.isEmpty() || lng == null || lng.isEmpty()) {
			return "";
		}
		double la1 = Math.toRadians(Double.parseDouble(lat)), la2 = Math.toRadians(user.get("lat").getAsDouble());
		double dla = la2 - la1, dlo = Math.toRadians(user.get("lng").getAsDouble() - Double.parseDouble(lng));
		double a = Math.pow(Math.sin(dla / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dlo / 2), 2);
		double km = 6371 * 2 * Math.asin(Math.sqrt(a));
		return km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km);
	}

	/** A record's value as text, "" when the record or the value is absent. */
	public static String str(JsonObject o, String key) {
		return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
	}

	/** Page "1", "2", … ("" is "1") of 10 rows; past the end an empty page. */
	public static List<JsonObject> page(List<JsonObject> rows, String page) {
		int p = page.isEmpty() ? 1 : Math.max(1, Integer.parseInt(page.trim()));
		int from = Math.min(rows.size(), (p - 1) * 10);
		return rows.subList(from, Math.min(rows.size(), from + 10));
	}

	public static JsonArray array(List<JsonObject> rows) {
		JsonArray a = new JsonArray();
		rows.forEach(a::add);
		return a;
	}

	public static void main(String[] args) throws IOException {
		AppServer server = new AppServer();
		int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("AppServer listening on 127.0.0.1:" + port);
	}
}
