// Stands in for the hospital platform/tenant back-end (WebPost/PitPlatformHandler.ashx, WebPost/PitTenantHandler.ashx) in tests.
package com.ralderel.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A small HTTP server on 127.0.0.1 speaking the app's TransMsgData protocol.
 * A POST carries {sid,devID,appCode,userCode,method,command,sendMsg}; every key of sendMsg names an
 * action whose handler adds tables to one Result. The reply is
 * {"Ret":1,"Msg":"","PartSign":0,"PackNum":1,"Result":{"Table":{"DataRow":[..],"LastTime":"\/Date(ms+08)\/","EmptyData":0}}}.
 * Replies with more rows than pageSize go out in parts; the rest are fetched by getNextPartData{NextReqNo}.
 * Data lives in an in-memory store (table name -> rows) seeded from seed.json. Each hospital has its own
 * address, the base URL and its TenantID (tenantUrl, as getSvrList gives it), answering as the root does.
 * Other GETs are served as files from staticRoot (Images/, Update/, ...; a Range header gets 206 with that slice); POST WebPost/MergeFileHandler.ashx
 * (multipart: path, file, filestream) stores a file there. The actions live in HospitalActions,
 * PatientActions, LibraryActions and FormActions. Rows carry TS_Update (seed rows: the load time);
 * a request's LastTime keeps only rows updated after it. Tests add rows with add(table, row).
 */
public final class HospitalServer {
	public static final String PLATFORM_PATH = "/WebPost/PitPlatformHandler.ashx";
	public static final String TENANT_PATH = "/WebPost/PitTenantHandler.ashx";
	/** A path under a hospital's own address (tenantUrl): its TenantID, then the path as the root serves it. */
	private static final Pattern HOSPITAL_PATH = Pattern.compile("/(\\d+)(/.*)");
	public static final String UPLOAD_PATH = "/WebPost/MergeFileHandler.ashx";
	private static final String TEXT = "text/plain; charset=utf-8";

	/** One action of sendMsg: reads params (and the call's envelope), adds tables to call.result. */
	public interface Action {
		void run(Call call, JSONObject params) throws Exception;
	}

	/** One POST being answered. */
	public static final class Call {
		public final HospitalServer server;
		/** The request envelope: sid, devID, appCode, userCode, method, command, sendMsg. */
		public final JSONObject request;
		/** The TenantID of the hospital address asked (see tenantUrl), or null at the server's root. */
		public final String tenant;
		public final JSONObject result = new JSONObject();
		public int ret = 1;
		public String msg = "";
		JSONObject reply;

		Call(HospitalServer server, JSONObject request, String tenant) {
			this.server = server;
			this.request = request;
			this.tenant = tenant;
		}

		/** Adds (or returns) table name of the Result, with LastTime now and EmptyData 0; returns its DataRow array. */
		public JSONArray table(String name) throws JSONException {
			JSONObject t = result.optJSONObject(name);
			if (t == null) {
				t = new JSONObject();
				t.put("DataRow", new JSONArray());
				t.put("LastTime", jsonDate(System.currentTimeMillis()));
				t.put("EmptyData", 0);
				result.put(name, t);
			}
			return t.getJSONArray("DataRow");
		}
	}

	/** The actions, by sendMsg key. */
	public final Map<String, Action> actions = new ConcurrentHashMap<String, Action>();
	/** Rows per reply part; a reply with more rows is split. */
	public volatile int pageSize = 500;
	/** Folder served for GET requests; null serves nothing. */
	public volatile File staticRoot;

	/** The time seed rows count as updated at. */
	public final long loadTime = System.currentTimeMillis();
	private final ConcurrentHashMap<String, JSONArray> store = new ConcurrentHashMap<String, JSONArray>();
	private final Map<String, JSONObject> pendingParts = new ConcurrentHashMap<String, JSONObject>();
	private final HttpServer http;
	private final ExecutorService executor = Executors.newCachedThreadPool();

	/** Binds 127.0.0.1:port (0 = any free port), loads seed.json and starts answering. */
	public HospitalServer(int port) throws IOException {
		loadSeed();
		actions.put("getNextPartData", (call, params) -> {
			call.reply = pendingParts.get(params.optString("NextReqNo"));
			if (call.reply == null) {
				call.ret = 0;
				call.msg = "分包数据不存在: " + params.optString("NextReqNo");
			}
		});
		actions.put("TestNetStatus", (call, params) -> { }); // reachability only: Ret 1, no tables
		HospitalActions.register(this);
		PatientActions.register(this);
		LibraryActions.register(this);
		FormActions.register(this);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (Exception e) {
				send(exchange, 500, TEXT, ("服务器内部错误: " + e).getBytes(StandardCharsets.UTF_8), false);
			} finally {
				exchange.close();
			}
		});
		http.setExecutor(executor);
		http.start();
	}

	/** Starts a server for manual runs: port from args[0] or -Dport (default 8100), files from -Dstatic. */
	public static void main(String[] args) throws IOException {
		HospitalServer server = new HospitalServer(Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("port", "8100")));
		server.staticRoot = new File(System.getProperty("static", "target/stub-static"));
		System.out.println("HospitalServer on " + server.getBaseUrl());
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** "http://127.0.0.1:port/", the base URL the app appends WebPost/... to. */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort() + "/";
	}

	/** A hospital's own address, the base URL and its TenantID ("http://127.0.0.1:port/1001/"); it serves what the base URL serves. */
	public String tenantUrl(Object tenantId) {
		return getBaseUrl() + tenantId + "/";
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	/** The live rows of a store table (created empty when missing). */
	public JSONArray rows(String table) {
		return store.computeIfAbsent(table, name -> new JSONArray());
	}

	/** "/Date(ms+08)/", the JSON date form of DateUtil.toJsonDate (without quotes and escapes). */
	public static String jsonDate(long millis) {
		return "/Date(" + millis + "+08)/";
	}

	/**
	 * An action answering from a store table. table is "Name" or "ReplyName=StoreName". Each key is
	 * "Field" or "Field=Column"; rows are kept as find says, sorted by OrderField and paged as page says.
	 */
	public static Action query(final String table, final String... keys) {
		final int eq = table.indexOf('=');
		final String reply = eq < 0 ? table : table.substring(0, eq);
		final String source = eq < 0 ? table : table.substring(eq + 1);
		return (call, params) -> put(call, reply, page(params, sort(call.server.find(source, params, keys), params.optString("OrderField"))));
	}

	/** Adds rows to the reply table name; returns them. */
	public static List<JSONObject> put(Call call, String name, List<JSONObject> rows) throws JSONException {
		JSONArray out = call.table(name);
		for (JSONObject row : rows) {
			out.put(row);
		}
		return rows;
	}

	/** The rows from StartPos/StartCount, RetCount (default 20) of them; all rows when neither is sent. */
	public static List<JSONObject> page(JSONObject params, List<JSONObject> rows) {
		if (!params.has("StartPos") && !params.has("StartCount")) {
			return rows;
		}
		int start = Math.max(0, params.has("StartPos") ? params.optInt("StartPos") : params.optInt("StartCount"));
		return rows.subList(Math.min(start, rows.size()), Math.min(rows.size(), start + params.optInt("RetCount", 20)));
	}

	/** rows sorted by a column (kept as they are when column is empty). */
	public static List<JSONObject> sort(List<JSONObject> rows, final String column) {
		if (column.length() > 0) {
			Collections.sort(rows, (a, b) -> a.optString(column).compareTo(b.optString(column)));
		}
		return rows;
	}

	/**
	 * Rows of a store table matching the request: for every key whose request field is present, not
	 * empty and not "-1", a row having that column must hold the value (rows without the column match
	 * any value). A non-empty FilterValue (or Filter, QryKey) must occur in the row's Code, Name or PY.
	 * A LastTime keeps only rows updated after it.
	 */
	public List<JSONObject> find(String table, JSONObject params, String... keys) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		String filter = params.optString("FilterValue", params.optString("Filter", params.optString("QryKey"))).toLowerCase(Locale.ROOT);
		long since = params.has("LastTime") ? time(params.opt("LastTime")) : Long.MIN_VALUE;
		JSONArray rows = rows(table);
		synchronized (rows) {
			next: for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.optJSONObject(i);
				for (String key : keys) {
					int eq = key.indexOf('=');
					String field = eq < 0 ? key : key.substring(0, eq);
					String column = eq < 0 ? key : key.substring(eq + 1);
					String want = params.optString(field);
					if (want.length() > 0 && !"-1".equals(want) && row.has(column) && !want.equals(row.optString(column))) {
						continue next;
					}
				}
				if (filter.length() > 0 && !(row.optString("Code") + "\n" + row.optString("Name") + "\n"
						+ row.optString("PY")).toLowerCase(Locale.ROOT).contains(filter)) {
					continue;
				}
				if (since == Long.MIN_VALUE || updated(row) > since) {
					found.add(row);
				}
			}
		}
		return found;
	}

	/** The first row of table whose column holds value, or null. */
	public JSONObject get(String table, String column, Object value) {
		JSONArray rows = rows(table);
		synchronized (rows) {
			for (int i = 0; i < rows.length(); i++) {
				if (rows.optJSONObject(i).has(column) && rows.optJSONObject(i).optString(column).equals(String.valueOf(value))) {
					return rows.optJSONObject(i);
				}
			}
		}
		return null;
	}

	/** Stamps row as updated now (TS_Update), adds it to table and returns it. */
	public JSONObject add(String table, JSONObject row) throws JSONException {
		JSONArray rows = rows(table);
		synchronized (rows) {
			rows.put(touch(row));
		}
		return row;
	}

	/** Marks row as updated now, so the next sync sends it again. */
	public static JSONObject touch(JSONObject row) throws JSONException {
		return row.put("TS_Update", jsonDate(System.currentTimeMillis()));
	}

	/** When a row was last updated: its TS_Update, or loadTime. */
	public long updated(JSONObject row) {
		return row.has("TS_Update") ? time(row.opt("TS_Update")) : loadTime;
	}

	/** One more than the largest numeric ID of table. */
	public String nextId(String table) {
		long max = 0;
		JSONArray rows = rows(table);
		synchronized (rows) {
			for (int i = 0; i < rows.length(); i++) {
				max = Math.max(max, rows.optJSONObject(i).optLong("ID"));
			}
		}
		return String.valueOf(max + 1);
	}

	private static final Pattern DATE_TEXT = Pattern.compile("\\d{4}[-.]\\d{2}[-.]\\d{2}( \\d{2}:\\d{2}(:\\d{2})?)?");

	/**
	 * Milliseconds of a JSON date ("/Date(ms+08)/"), a number, or "yyyy-MM-dd[ HH:mm[:ss]]" (also with
	 * dots); Long.MIN_VALUE for anything else.
	 */
	public static long time(Object value) {
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		String text = value == null ? "" : value.toString().trim();
		Matcher m = Pattern.compile("Date\\((-?\\d+)").matcher(text);
		if (m.find()) {
			return Long.parseLong(m.group(1));
		}
		if (DATE_TEXT.matcher(text).matches()) {
			try {
				return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss".substring(0, Math.max(10, text.length())).replace('-', text.charAt(4)))
						.parse(text).getTime();
			} catch (ParseException e) {
				return Long.MIN_VALUE;
			}
		}
		return text.matches("-?\\d+") ? Long.parseLong(text) : Long.MIN_VALUE;
	}

	/** Midnight (local time) of day offset days from today. */
	public static long day(int offset) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DATE, offset);
		return c.getTimeInMillis();
	}

	/** "yyyy-MM-dd" of millis. */
	public static String dateText(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
	}

	/** Writes a file under staticRoot (made a temp folder when unset) at path; returns it. */
	public File file(String path, byte[] data) throws IOException {
		if (staticRoot == null) {
			staticRoot = Files.createTempDirectory("hospital-static").toFile();
		}
		File file = new File(staticRoot, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
		return file;
	}

	private void loadSeed() throws IOException {
		InputStream in = HospitalServer.class.getResourceAsStream("/seed.json");
		try {
			JSONObject seed = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
			for (Iterator<String> it = seed.keys(); it.hasNext();) {
				String name = it.next();
				JSONArray rows = seed.getJSONArray(name);
				for (int i = 0; i < rows.length(); i++) {
					JSONObject row = rows.getJSONObject(i);
					for (String column : names(row)) {
						// Seed dates are written as text; the app reads JSON dates. Value columns
						// are free text, which the app parses itself.
						if (!column.startsWith("Value") && DATE_TEXT.matcher(row.optString(column)).matches() && row.get(column) instanceof String) {
							row.put(column, jsonDate(time(row.getString(column))));
						}
					}
				}
				store.put(name, rows);
			}
			HospitalActions.planSchedules(this);
		} catch (JSONException e) {
			throw new IOException("seed.json: " + e.getMessage(), e);
		} finally {
			in.close();
		}
	}

	private void handle(HttpExchange exchange) throws IOException, JSONException {
		// A doubled leading slash ("//Update/..", served by IIS) would parse as an authority.
		String path = java.net.URI.create(exchange.getRequestURI().toString().replaceFirst("^/+", "/")).getPath();
		Matcher hospital = HOSPITAL_PATH.matcher(path);
		String tenant = hospital.matches() ? hospital.group(1) : null;
		path = tenant == null ? path : hospital.group(2);
		if ("POST".equals(exchange.getRequestMethod()) && (PLATFORM_PATH.equalsIgnoreCase(path) || TENANT_PATH.equalsIgnoreCase(path))) {
			byte[] body = readAll(exchange.getRequestBody());
			if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
				body = readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
			}
			JSONObject reply = answer(new Call(this, parseEnvelope(new String(body, StandardCharsets.UTF_8)), tenant));
			String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
			send(exchange, 200, "application/xjson; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8),
					accept != null && accept.toLowerCase(Locale.ROOT).contains("gzip"));
		} else if ("POST".equals(exchange.getRequestMethod()) && UPLOAD_PATH.equalsIgnoreCase(path)) {
			Map<String, byte[]> parts = multipart(readAll(exchange.getRequestBody()), exchange.getRequestHeaders().getFirst("Content-Type"));
			String folder = new String(parts.getOrDefault("path", new byte[0]), StandardCharsets.UTF_8);
			file(folder + (folder.endsWith("/") ? "" : "/") + new String(parts.get("file"), StandardCharsets.UTF_8), parts.get("filestream"));
			send(exchange, 200, TEXT, "{\"Ret\":1,\"Msg\":\"\"}".getBytes(StandardCharsets.UTF_8), false);
		} else if ("GET".equals(exchange.getRequestMethod()) && staticRoot != null
				&& new File(staticRoot, path).isFile()) {
			byte[] data = Files.readAllBytes(new File(staticRoot, path).toPath());
			// "Range: bytes=a-b" (b inclusive, clamped to the file) gets 206 with that slice.
			Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Range")));
			if (range.matches()) {
				int from = (int) Math.min(data.length, Long.parseLong(range.group(1)));
				int to = range.group(2).isEmpty() ? data.length : (int) Math.min(data.length, Long.parseLong(range.group(2)) + 1);
				exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (to - 1) + "/" + data.length);
				send(exchange, 206, "application/octet-stream", java.util.Arrays.copyOfRange(data, from, Math.max(from, to)), false);
			} else {
				send(exchange, 200, "application/octet-stream", data, false);
			}
		} else {
			send(exchange, 404, TEXT, "Not Found".getBytes(StandardCharsets.UTF_8), false);
		}
	}

	/** The parts of a multipart/form-data body by name (file parts: their bytes). */
	private static Map<String, byte[]> multipart(byte[] body, String type) {
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
		for (String part : text.split(Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
			if (head > 0 && name.find() && name.start() < head) {
				String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
				parts.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		return parts;
	}

	/** The JSON envelope, or the same seven names as form fields. */
	private static JSONObject parseEnvelope(String text) throws JSONException {
		if (text.trim().startsWith("{")) {
			return new JSONObject(text); // sendMsg is written into it as a JSON object
		}
		JSONObject request = new JSONObject();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				request.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
			}
		}
		String sendMsg = request.optString("sendMsg").trim();
		request.put("sendMsg", sendMsg.length() == 0 ? new JSONObject() : new JSONObject(sendMsg));
		return request;
	}

	private static String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs every action of sendMsg into one Result and builds the reply (first part when split). */
	private JSONObject answer(Call call) throws JSONException {
		JSONObject sendMsg = call.request.optJSONObject("sendMsg");
		if (sendMsg != null) {
			for (Iterator<String> it = sendMsg.keys(); it.hasNext() && call.reply == null;) {
				String name = it.next();
				Action action = actions.get(name);
				JSONObject params = sendMsg.optJSONObject(name);
				try {
					if (action != null) {
						action.run(call, params == null ? new JSONObject() : params);
					}
				} catch (Exception e) {
					call.ret = 0;
					call.msg = name + ": " + e.getMessage();
				}
			}
		}
		if (call.reply != null) {
			return call.reply;
		}
		List<JSONObject> parts = split(call.result);
		String nextId = null;
		JSONObject reply = null;
		// Built from the last part back, so each part names the id of the one after it.
		for (int k = parts.size(); k >= 1; k--) {
			reply = new JSONObject();
			reply.put("Ret", call.ret);
			reply.put("Msg", call.msg);
			reply.put("PartSign", k < parts.size() ? k : 0);
			reply.put("PackNum", parts.size());
			if (nextId != null) {
				reply.put("NextReqNo", nextId);
			}
			reply.put("Result", parts.get(k - 1));
			if (k > 1) {
				nextId = UUID.randomUUID().toString();
				pendingParts.put(nextId, reply);
			}
		}
		return reply;
	}

	/** Splits a Result into parts of at most pageSize rows; tables keep their other fields in every part. */
	private List<JSONObject> split(JSONObject result) throws JSONException {
		List<JSONObject> parts = new ArrayList<JSONObject>();
		JSONObject part = new JSONObject();
		parts.add(part);
		int used = 0;
		for (Iterator<String> it = result.keys(); it.hasNext();) {
			String name = it.next();
			JSONObject table = result.optJSONObject(name);
			if (table == null || !table.has("DataRow")) {
				parts.get(0).put(name, result.get(name)); // a plain value of Result (e.g. RetCode)
				continue;
			}
			JSONArray rows = table.optJSONArray("DataRow");
			int n = rows == null ? 0 : rows.length();
			int i = 0;
			do {
				if (used >= pageSize && n > 0) {
					part = new JSONObject();
					parts.add(part);
					used = 0;
				}
				JSONObject piece = new JSONObject(table, names(table));
				JSONArray chunk = new JSONArray();
				for (; i < n && used < pageSize; i++, used++) {
					chunk.put(rows.get(i));
				}
				piece.put("DataRow", chunk);
				part.put(name, piece);
			} while (i < n);
		}
		return parts;
	}

	/** The keys of a JSON object. */
	static String[] names(JSONObject table) {
		List<String> names = new ArrayList<String>();
		for (Iterator<String> it = table.keys(); it.hasNext();) {
			names.add(it.next());
		}
		return names.toArray(new String[0]);
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body, boolean gzip) throws IOException {
		if (gzip) {
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			GZIPOutputStream out = new GZIPOutputStream(zipped);
			out.write(body);
			out.close();
			body = zipped.toByteArray();
			exchange.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
