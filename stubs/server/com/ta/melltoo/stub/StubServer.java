/*
 * Stand-in for the Melltoo backend: the HTTP API at /API/MellTooAPI/<Method>, and, on
 * the same address, the other hosts the app calls. It keeps its data in memory and
 * runs on a free loopback port; start() points the app's server setting (the system
 * property melltoo.server, read by MellTooConstants) at it.
 */
package com.ta.melltoo.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

	public static final String API = "/API/MellTooAPI/";
	static final String FILES = "/files/";

	/** One server operation: the request (JSON body, or form/query values) in, the answer's body out. */
	public interface Operation {
		String call(Request request) throws Exception;
	}

	/** What a caller sent: the JSON body (empty when the body is not JSON), the query, the raw bytes. */
	public static class Request {
		public JSONObject mJson = new JSONObject();
		public Map<String, String> mQuery = new HashMap<String, String>();
		public byte[] mBody;
		public String mContentType;

		public String get(String key) {
			return mJson.has(key) ? mJson.optString(key) : mQuery.containsKey(key) ? mQuery.get(key) : "";
		}
	}

	private static StubServer sServer;

	private final HttpServer mHttp;
	public final Map<String, byte[]> mFiles = new ConcurrentHashMap<String, byte[]>();
	private final Map<String, Operation> mOperations = new ConcurrentHashMap<String, Operation>();
	public Devices mDevices;
	public Accounts mAccounts;
	public Posts mPosts;
	public Feed mFeed;
	public Profiles mProfiles;
	public Chat mChat;
	public Settings mSettings;
	public int mPort;

	/** Starts the server once a JVM (class loader) and points the app at it. */
	public static synchronized StubServer start() throws IOException {
		if (sServer == null) {
			sServer = new StubServer();
			System.setProperty("melltoo.server", "127.0.0.1:" + sServer.mPort);
		}
		return sServer;
	}

	private StubServer() throws IOException {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		HttpServer http = null;
		while (http == null) {
			// the chat socket takes the port three above (as 83 stands to 80 in the code's addresses)
			try (ServerSocket probe = new ServerSocket(0, 1, loopback); ServerSocket chat = new ServerSocket(probe.getLocalPort() + 3, 1, loopback)) {
				mPort = probe.getLocalPort();
			} catch (IOException e) {
				continue;
			}
			http = HttpServer.create(new InetSocketAddress(loopback, mPort), 0);
		}
		mHttp = http;
		mHttp.createContext("/", this::handle);
		mHttp.setExecutor(Executors.newCachedThreadPool());
		reset();
		mHttp.start();
	}

	/** Forgets all data: a new, empty server at the same address. */
	public synchronized void reset() {
		mOperations.clear();
		mFiles.clear();
		(mDevices = new Devices()).register(this);
		(mAccounts = new Accounts()).register(this);
		(mPosts = new Posts()).register(this);
		(mFeed = new Feed()).register(this);
		new Catalog().register(this);
		new Geo().register(this);
		new Selling().register(this);
		new Reactions().register(this);
		new Filters().register(this);
		(mProfiles = new Profiles()).register(this);
		(mChat = new Chat()).register(this);
		(mSettings = new Settings()).register(this);
	}

	/** Registers an operation under the path it is called at: an API method name, or an absolute path. */
	public void on(String name, Operation operation) {
		mOperations.put(name.startsWith("/") ? name : API + name, operation);
	}

	/** Calls an API operation in-process, as a request with this JSON body would (a test's seed data). */
	public JSONObject call(String method, JSONObject json) throws Exception {
		Request request = new Request();
		request.mJson = json;
		return new JSONObject(mOperations.get(API + method).call(request));
	}

	/** The standard answer envelope of the API. */
	public static String envelope(boolean success, String message, Object result) {
		JSONObject answer = new JSONObject();
		try {
			answer.put("Success", success ? "true" : "false");
			answer.put("Error", success ? "" : message);
			answer.put("Message", message);
			answer.put("Result", result == null ? "" : result);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return answer.toString();
	}

	public static String ok(Object result) {
		return envelope(true, "Success", result);
	}

	public static String fail(String message) {
		return envelope(false, message, "");
	}

	/** The address the app reaches this server at, e.g. for the URLs of stored files. */
	public String url(String path) {
		return "http://127.0.0.1:" + mPort + path;
	}

	/** Keeps an uploaded file and answers the URL it is served back at. */
	public String store(String name, byte[] data) {
		mFiles.put(name, data);
		return url(FILES + name);
	}

	/** Now, as the server writes its dates (CreateDate, JoinDate, ...): M/d/yyyy h:mm:ss a, UTC. */
	public static String date() {
		SimpleDateFormat format = new SimpleDateFormat("M/d/yyyy h:mm:ss a", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Operation operation = mOperations.get(path);
		int status = 200;
		byte[] answer;
		try {
			if (operation == null && path.startsWith(FILES) && mFiles.containsKey(path.substring(FILES.length()))) {
				answer = mFiles.get(path.substring(FILES.length()));
			} else if (operation == null) {
				status = 404;
				answer = ("no operation " + path).getBytes(StandardCharsets.UTF_8);
			} else {
				Request request = new Request();
				request.mBody = readAll(exchange.getRequestBody());
				request.mContentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
				String query = exchange.getRequestURI().getRawQuery();
				if (query != null) {
					for (String pair : query.split("&")) {
						String[] kv = pair.split("=", 2);
						request.mQuery.put(java.net.URLDecoder.decode(kv[0], "UTF-8"),
								kv.length > 1 ? java.net.URLDecoder.decode(kv[1], "UTF-8") : "");
					}
				}
				String text = new String(request.mBody, StandardCharsets.UTF_8).trim();
				if (text.startsWith("{")) {
					request.mJson = new JSONObject(text);
				}
				answer = operation.call(request).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	/** The parts of a multipart/form-data body, by name. */
	static Map<String, byte[]> parts(Request request) {
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		String boundary = "--" + request.mContentType.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
		String body = new String(request.mBody, StandardCharsets.ISO_8859_1);
		for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			String name = part.replaceAll("(?s).*?name=\"([^\"]*)\".*", "$1");
			if (head > 0 && !name.equals(part)) {
				parts.put(name, part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		return parts;
	}

	/** An uploaded file: the first file part of a multipart body, or the raw body. */
	static byte[] upload(Request request) {
		if (request.mContentType.startsWith("multipart/")) {
			for (byte[] part : parts(request).values()) {
				return part;
			}
		}
		return request.mBody;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
