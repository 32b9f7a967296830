/*
 * Stand-in for the app's own server, which cannot be had (issue 6). A small HTTP server on loopback
 * (the JDK's com.sun.net.httpserver, JSON through org.json as the app uses it). It keeps what the
 * app sends in memory, uploaded files in a fresh temp dir, and computes every answer from that store
 * and the request. What the app has no call to create (other users and their stories and
 * activities, banners, shops, awards and their QR codes, cities, the interest tags) comes from
 * stubs/stubserver/seed.json. Beside the JSON API it serves the UpYun form-upload endpoint, the
 * uploaded files, chat accounts through prosodyctl and a Douban sign-in stand-in.
 * Start: StubServer.ensureStarted() in a JVM, or main (see the README).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {

	/** The UpYun form key and the explorer-points salt, as the app's threads hold them. */
	static final String UPYUN_KEY = "YOUR_UPYUN_API_KEY", SIGN_SALT = "YOUR_SIGN_SALT";
	static final String SESSION_NAME = "SESSquyeba";

	interface Api {
		Object call(JSONObject b, Integer me) throws Exception;
	}

	static HttpServer server;
	static String base;
	static File data;
	static JSONObject seed;
	static int next;
	static boolean captchaWanted;
	/** The session id of the request being answered. */
	static String sid;
	static final Map<String, Api> api = new HashMap<>();
	static final Map<Integer, JSONObject> users = new LinkedHashMap<>(), nodes = new LinkedHashMap<>();
	static final Map<String, Integer> sessions = new HashMap<>();
	static final Map<String, String> uploads = new HashMap<>(), captchas = new HashMap<>();
	static final List<JSONObject> stream = new ArrayList<>(), comments = new ArrayList<>(), enrolls = new ArrayList<>(),
			visits = new ArrayList<>(), owned = new ArrayList<>(), logs = new ArrayList<>();
	static final Set<String> likes = new LinkedHashSet<>(), collects = new LinkedHashSet<>(), follows = new LinkedHashSet<>(),
			points = new HashSet<>();

	/** Starts the server once per JVM on the port of quyeba.server (default http://localhost:18080). */
	public static synchronized void ensureStarted() {
		if (server != null || System.getProperty("stubserver.running") != null) {
			return;
		}
		try {
			base = System.getProperty("quyeba.server", "http://localhost:18080").replaceAll("/+$", "");
			int port = URI.create(base).getPort();
			data = Files.createTempDirectory("stubserver").toFile();
			Runtime.getRuntime().addShutdownHook(new Thread(() -> {
				try (java.util.stream.Stream<java.nio.file.Path> w = Files.walk(data.toPath())) {
					w.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
				} catch (IOException e) {
					// left for the system's temp cleaning
				}
			}));
			load(new File(System.getProperty("quyeba.seed", "stubs/stubserver/seed.json")));
			routes();
			HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port < 0 ? 80 : port), 0);
			s.createContext("/", StubServer::handle);
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stubserver");
				t.setDaemon(true);
				return t;
			}));
			// started from a daemon thread, so that its dispatcher does not keep a test JVM alive
			Thread t = new Thread(s::start);
			t.setDaemon(true);
			t.start();
			t.join();
			server = s;
			System.setProperty("stubserver.running", base);
			System.out.println("stubserver: listening on " + base + ", data in " + data);
		} catch (java.net.BindException e) {
			// one started already (the README's start, or another JVM): use it when it answers
			try (java.io.InputStream in = new java.net.URL(base + "/douban/login").openStream()) {
				in.readAllBytes();
				System.out.println("stubserver: using the one already listening on " + base);
			} catch (IOException e2) {
				throw new IllegalStateException("stubserver: port of " + base + " taken", e);
			}
		} catch (Exception e) {
			throw new IllegalStateException("stubserver: cannot start", e);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		ensureStarted();
		Thread.currentThread().join();
	}

	// ------------------------------------------------------------------ seed and store

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static void load(File f) throws Exception {
		seed = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
		long t = now();
		for (JSONObject u : objs(seed.optJSONArray("users"))) {
			u.put("created", t - u.optLong("ago") * 3600);
			users.put(u.optInt("uid"), u);
			next = Math.max(next, u.optInt("uid"));
		}
		for (JSONObject n : objs(seed.optJSONArray("nodes"))) {
			n.put("created", t - n.optLong("ago") * 3600);
			for (String k : new String[] { "begin", "end", "due" }) {
				if (n.has(k)) {
					n.put(k, t + n.optLong(k) * 86400);
				}
			}
			nodes.put(n.optInt("nid"), n);
			next = Math.max(next, n.optInt("nid"));
		}
		for (JSONObject n : nodes.values()) {
			stream.add(o("id", ++next, "op", "publish", "type", "node", "entity_type", n.optString("type"), "uid", n.optInt("uid"),
					"nid", n.optInt("nid"), "destination", n.optString("destination"), "time", n.optLong("created")));
		}
		JSONObject files = seed.optJSONObject("files");
		for (Iterator<String> it = files.keys(); it.hasNext();) {
			String k = it.next();
			File out = new File(data, k);
			out.getParentFile().mkdirs();
			Files.write(out.toPath(), png(320, 200, Color.decode(files.optString(k)), null));
			uploads.put(k.substring(k.indexOf('/')), k.substring(0, k.indexOf('/')));
		}
	}

	static List<Object> list(JSONArray a) {
		List<Object> l = new ArrayList<>();
		for (int i = 0; a != null && i < a.length(); i++) {
			l.add(a.opt(i));
		}
		return l;
	}

	static List<JSONObject> objs(JSONArray a) {
		List<JSONObject> l = new ArrayList<>();
		for (Object x : list(a)) {
			l.add((JSONObject) x);
		}
		return l;
	}

	static JSONObject o(Object... kv) {
		return with(new JSONObject(), kv);
	}

	/** j with the given keys put (org.json's checked exception is not expected here). */
	static JSONObject with(JSONObject j, Object... kv) {
		try {
			for (int i = 0; i < kv.length; i += 2) {
				j.put((String) kv[i], kv[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return j;
	}

	static JSONObject err(String msg, String code) {
		return o("error", msg, "error_code", code);
	}

	static JSONObject und(Object v) {
		return o("und", new JSONArray().put(o("value", v)));
	}

	static JSONObject user(Object uid) {
		try {
			return users.get(Integer.parseInt(String.valueOf(uid).trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static JSONObject byName(String name) {
		for (JSONObject u : users.values()) {
			if (u.optString("name").equals(name)) {
				return u;
			}
		}
		return null;
	}

	static String str(Object... parts) {
		StringBuilder sb = new StringBuilder();
		for (Object p : parts) {
			sb.append(p);
		}
		return sb.toString();
	}

	/** Absolute URL of a stored file; the bucket is the one it was uploaded to. */
	static String url(String bucket, String path) {
		if (path == null || path.isEmpty() || path.startsWith("http")) {
			return path == null ? "" : path;
		}
		return base + "/files/" + uploads.getOrDefault(path, bucket) + path;
	}

	/** Item user, as every list carries it. */
	static JSONObject iu(int uid) {
		JSONObject u = users.get(uid);
		return o("uid", "" + uid, "name", u.optString("name"), "vip", u.optString("vip", "0"), "gender", u.optString("gender"),
				"avatar", url("tnf-avatar", u.optString("avatar", "/default.png")));
	}

	/** The tid of an interest given as tid, pinyin code or Chinese name; 0 when unknown. */
	static int tid(Object s) {
		for (Object t : list(seed.optJSONArray("tags"))) {
			JSONArray a = (JSONArray) t;
			for (int i = 0; i < a.length(); i++) {
				if (String.valueOf(a.opt(i)).equals(String.valueOf(s))) {
					return a.optInt(0);
				}
			}
		}
		return 0;
	}

	static JSONArray tids(JSONArray in) {
		JSONArray r = new JSONArray();
		Set<Integer> seen = new HashSet<>();
		for (int i = 0; in != null && i < in.length(); i++) {
			int t = tid(in.opt(i));
			if (t != 0 && seen.add(t)) {
				r.put(t);
			}
		}
		return r;
	}

	static boolean shares(JSONArray have, JSONArray want) {
		for (int i = 0; have != null && i < have.length(); i++) {
			for (int k = 0; k < want.length(); k++) {
				if (have.optInt(i) == want.optInt(k)) {
					return true;
				}
			}
		}
		return false;
	}

	static String tagNames(JSONArray t) {
		List<String> l = new ArrayList<>();
		for (int i = 0; t != null && i < t.length(); i++) {
			for (Object a : list(seed.optJSONArray("tags"))) {
				if (((JSONArray) a).optInt(0) == t.optInt(i)) {
					l.add(((JSONArray) a).optString(2));
				}
			}
		}
		return String.join(",", l);
	}

	static <T> JSONObject page(JSONObject b, List<T> all, int defSize, Function<T, JSONObject> f) {
		int size = b.optInt("size", defSize) > 0 ? b.optInt("size", defSize) : defSize, page = Math.max(0, b.optInt("page"));
		JSONArray items = new JSONArray();
		for (int i = page * size; i < all.size() && i < (page + 1) * size; i++) {
			items.put(f.apply(all.get(i)));
		}
		return o("page_next", (page + 1) * size < all.size(), "items", items);
	}

	static <T> List<T> filter(Iterable<T> in, Predicate<T> p) {
		List<T> l = new ArrayList<>();
		for (T t : in) {
			if (p.test(t)) {
				l.add(t);
			}
		}
		return l;
	}

	/** The second halves of the pairs "a/b" whose first half is a (or the reverse), newest first. */
	static List<Integer> pairs(Set<String> set, Object a, boolean first) {
		List<Integer> l = new ArrayList<>();
		for (String p : set) {
			String[] s = p.split("/");
			if (s[first ? 0 : 1].equals(String.valueOf(a))) {
				l.add(0, Integer.parseInt(s[first ? 1 : 0]));
			}
		}
		return l;
	}

	static boolean toggle(Set<String> set, String key) {
		if (set.remove(key)) {
			return false;
		}
		set.add(key);
		return true;
	}

	static String day(long sec, String fmt) {
		return new SimpleDateFormat(fmt).format(new Date(sec * 1000));
	}

	static String summary(JSONObject n) {
		String s = n.optString("body");
		return s.length() > 60 ? s.substring(0, 60) : s;
	}

	/** A node as the lists carry it. */
	static JSONObject nodeItem(JSONObject n) {
		JSONArray img = n.optJSONArray("images");
		JSONObject j = o("nid", n.optInt("nid"), "type", n.optString("type"), "title", n.optString("title"), "summary", summary(n),
				"created", n.optLong("created"), "destination", n.optString("destination"),
				"image", img != null && img.length() > 0 ? url("tnf-pic", img.optString(0)) : "", "user", iu(n.optInt("uid")));
		if ("activity".equals(n.optString("type"))) {
			with(j, "activity_data", day(n.optLong("begin"), "yyyy-MM-dd") + "~" + day(n.optLong("end"), "MM-dd"),
					"activity_type", tagNames(n.optJSONArray("tids")), "apply_end", day(n.optLong("due"), "yyyy-MM-dd"));
		}
		return j;
	}

	static JSONObject profile(JSONObject u, Integer me) {
		int uid = u.optInt("uid");
		JSONArray types = new JSONArray();
		JSONArray t = u.optJSONArray("tids");
		for (int i = 0; t != null && i < t.length(); i++) {
			types.put(o("tid", t.optInt(i)));
		}
		return o("uid", "" + uid, "name", u.optString("name"), "mail", u.optString("mail"), "field_gender", und(u.optString("gender")),
				"field_avatar", und(u.optString("avatar", "/default.png")), "field_user_level", und(u.optString("level", "1")),
				"field_counter", o("und", new JSONArray().put(o("object", o("follow", pairs(follows, uid, true).size(),
						"fans", pairs(follows, uid, false).size())))),
				"field_types", o("und", types), "current_user", o("is_follow", me != null && follows.contains(me + "/" + uid)));
	}

	static JSONObject login(JSONObject u) {
		String sid = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sid, u.optInt("uid"));
		return o("sessid", sid, "session_name", SESSION_NAME, "user",
				o("uid", "" + u.optInt("uid"), "name", u.optString("name"), "mail", u.optString("mail"), "badges", u.optString("badges")));
	}

	static JSONObject newUser(JSONObject b) {
		JSONObject u = o("uid", ++next, "name", b.optString("name").trim(), "mail", b.optString("mail").trim(), "pass", b.optString("pass"),
				"gender", b.optString("gender"), "tids", tids(b.optJSONArray("activity_type")), "source", b.optString("source"),
				"created", now(), "level", "1", "integral", 0);
		users.put(next, u);
		return u;
	}

	static String nameProblem(JSONObject b) {
		String name = b.optString("name").trim(), mail = b.optString("mail").trim();
		if (name.isEmpty()) {
			return "用户名不能为空";
		}
		if (!name.matches("[^\\s@/\"'&<>:]+")) {
			return "用户名不能含有空格和 @ / \" ' & < > :";
		}
		if (byName(name) != null) {
			return "用户名已存在";
		}
		for (JSONObject u : users.values()) {
			if (!mail.isEmpty() && mail.equalsIgnoreCase(u.optString("mail"))) {
				return "邮箱已被注册";
			}
		}
		return null;
	}

	/** Creates or updates the chat account on prosody with the app's credentials. */
	static void chat(String name, String pass) {
		File cfg = new File(System.getProperty("quyeba.prosody", "stubs/prosody/prosody.cfg.lua"));
		if (!cfg.exists()) {
			System.out.println("stubserver: no prosody config at " + cfg + ", chat account " + name + " not made");
			return;
		}
		try {
			Process p = new ProcessBuilder("prosodyctl", "--config", cfg.getAbsolutePath(), "register", name, "test3", pass)
					.redirectErrorStream(true).start();
			String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			if (!p.waitFor(30, TimeUnit.SECONDS) || p.exitValue() != 0) {
				System.out.println("stubserver: prosodyctl register " + name + " failed: " + out);
			}
		} catch (IOException | InterruptedException e) {
			System.out.println("stubserver: prosodyctl not run: " + e);
		}
	}

	static double dist(JSONObject a, double lat, double lng) {
		double dx = (a.optDouble("lng") - lng) * Math.cos(Math.toRadians(lat)), dy = a.optDouble("lat") - lat;
		return Math.sqrt(dx * dx + dy * dy) * 111.2;
	}

	static String city(String c) {
		return c == null ? "" : c.trim().replaceAll("市$", "");
	}

	static void locate(JSONObject u, JSONObject b, String city) {
		if (b.has("latitude") || b.has("lat")) {
			with(u, "lat", b.optDouble("latitude", b.optDouble("lat")), "lng", b.optDouble("longitude", b.optDouble("lng")));
		}
		if (!city(city).isEmpty() && !"none".equals(city)) {
			with(u, "city", city(city));
		}
	}

	static JSONObject owned(String uid, String awardid) {
		for (JSONObject a : owned) {
			if (a.optString("uid").equals(uid) && a.optString("awardid").equals(awardid)) {
				return a;
			}
		}
		return null;
	}

	static JSONObject award(String key, String v) {
		for (JSONObject a : objs(seed.optJSONArray("awards"))) {
			if (a.optString(key).equals(v)) {
				return a;
			}
		}
		return null;
	}

	static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	// ------------------------------------------------------------------ the JSON API

	static void routes() {
		// login, register, session (post: error/error_code)
		api.put("/api/user/login", (b, me) -> {
			String connector = b.optString("connector"), cuid = b.optString("cuid");
			if (!connector.isEmpty() && !cuid.isEmpty()) {
				String link = connector + "/" + cuid;
				for (JSONObject u : users.values()) {
					if (link.equals(u.optString("link"))) {
						return login(u);
					}
				}
				if (b.optString("name").trim().isEmpty()) {
					return err("未绑定", "404");
				}
				String p = nameProblem(b);
				if (p != null) {
					return err(p, "406");
				}
				return login(newUser(b).put("link", link));
			}
			String name = b.optString("name").trim();
			for (JSONObject u : users.values()) {
				if (!name.isEmpty() && (name.equals(u.optString("name")) || name.equalsIgnoreCase(u.optString("mail")))
						&& u.optString("pass").equals(b.optString("pass")) && !u.optString("pass").isEmpty()) {
					return login(u);
				}
			}
			return err("用户名或密码错误", "401");
		});
		api.put("/api/user/register", (b, me) -> {
			String p = b.optString("mail").trim().isEmpty() || b.optString("pass").isEmpty() ? "邮箱和密码不能为空" : nameProblem(b);
			return p != null ? err(p, "406") : login(newUser(b));
		});
		api.put("/api/user/logout", (b, me) -> {
			sessions.remove(sid);
			return o("status", 200);
		});
		api.put("/app/im/login", (b, me) -> {
			JSONObject u = byName(b.optString("name"));
			if (u == null || !u.optString("pass").equals(b.optString("pass"))) {
				return o("status", 401, "error", "用户名或密码错误");
			}
			chat(u.optString("name"), u.optString("pass"));
			return o("status", 200);
		});
		api.put("/app/im/register", (b, me) -> {
			JSONObject u = user(b.opt("uid"));
			if (u == null || !u.optString("name").equals(b.optString("name"))) {
				return o("status", 404, "error", "用户不存在");
			}
			chat(u.optString("name"), u.optString("pass"));
			return o("status", 200);
		});
		// profile
		api.put("/api/user/retrieve", (b, me) -> {
			JSONObject u = user(b.opt("uid"));
			return u == null ? err("Not Found", "404") : profile(u, me);
		});
		api.put("/api/user/update", (b, me) -> {
			JSONObject u = users.get(me);
			if (u == null) {
				return err("Access denied", "401");
			}
			if (b.has("picture")) {
				u.put("avatar", b.optString("picture"));
			}
			if (b.has("activity_type")) {
				u.put("tids", tids(b.optJSONArray("activity_type")));
			}
			for (String k : new String[] { "gender", "mail" }) {
				if (b.has(k)) {
					u.put(k, b.optString(k));
				}
			}
			return profile(u, me);
		});
		api.put("/app/user/bg/update", (b, me) -> {
			JSONObject u = user(b.opt("uid"));
			if (u == null || b.optString("url").isEmpty()) {
				return o("status", 404, "error", "用户不存在或没有图片");
			}
			u.put("bg", b.optString("url"));
			return o("status", 200);
		});
		api.put("/app/user/bg/get", (b, me) -> {
			JSONObject u = user(b.opt("uid"));
			return u == null || !u.has("bg") ? o("status", 404, "error", "没有背景图片") : o("status", 200, "url", u.optString("bg"));
		});
		api.put("/app/visitor/list", (b, me) -> {
			if (user(b.opt("uid")) == null) {
				return o("status", 401, "error", "未登录");
			}
			JSONArray r = new JSONArray();
			for (int i = visits.size() - 1; i >= 0 && r.length() < b.optInt("n", 8); i--) {
				JSONObject v = visits.get(i);
				if (v.optInt("uid") == user(b.opt("uid")).optInt("uid")) {
					JSONObject u = iu(v.optInt("vid"));
					r.put(o("vid", u.optString("uid"), "name", u.optString("name"), "avatar", u.optString("avatar")));
				}
			}
			return o("status", 200, "result", r);
		});
		api.put("/app/visitor/add", (b, me) -> {
			JSONObject u = user(b.opt("uid")), v = user(b.opt("vid"));
			if (u == null || v == null) {
				return o("status", 404, "error", "用户不存在");
			}
			if (u != v) {
				visits.removeIf(x -> x.optInt("uid") == u.optInt("uid") && x.optInt("vid") == v.optInt("uid"));
				visits.add(o("uid", u.optInt("uid"), "vid", v.optInt("uid"), "time", now()));
			}
			return o("status", 200);
		});
		// feed and footprints
		Api feed = (b, me) -> {
			JSONArray op = b.optJSONArray("op"), type = b.optJSONArray("type"), et = b.optJSONArray("entity_type");
			String dest = city(b.optString("destination")), uid = b.optString("uid");
			List<JSONObject> l = filter(stream, s -> in(op, s.opt("op")) && in(type, s.opt("type")) && in(et, s.opt("entity_type"))
					&& (uid.isEmpty() || uid.equals("" + s.optInt("uid"))) && (dest.isEmpty() || dest.equals(s.optString("destination"))));
			l.sort(Comparator.comparingLong((JSONObject s) -> s.optLong("time")).thenComparingInt(s -> s.optInt("id")).reversed());
			return page(b, l, 20, s -> {
				JSONObject c = o("nid", 0, "title", "", "summary", "", "image", "", "destination", s.optString("destination"),
						"user", iu(s.optInt("uid")));
				JSONObject n = nodes.get(s.optInt("nid"));
				if (n != null) {
					c = nodeItem(n);
					c.remove("type");
					if (n.has("voice_url")) {
						with(c, "voice_url", n.optString("voice_url"), "voice_length", n.optInt("voice_length"));
					}
				}
				return o("op", s.opt("op"), "type", s.opt("type"), "time", s.opt("time"), "content", c);
			});
		};
		api.put("/api/stream/list", feed);
		api.put("/api/v2/mobile/events", feed);
		// nodes
		api.put("/api/node/list", (b, me) -> {
			JSONArray type = b.optJSONArray("type"), want = tids(b.optJSONArray("activity_type"));
			String kw = b.optString("keyword").trim(), uid = b.optString("uid");
			List<JSONObject> l = filter(nodes.values(), n -> in(type, n.opt("type")) && (want.length() == 0 || shares(n.optJSONArray("tids"), want))
					&& (b.optInt("image") == 0 || n.optJSONArray("images") != null && n.optJSONArray("images").length() > 0)
					&& (uid.isEmpty() || uid.equals("" + n.optInt("uid"))) && (b.optInt("promote") == 0 || n.optInt("promote") == 1)
					&& (kw.isEmpty() || n.optString("title").contains(kw) || n.optString("body").contains(kw)));
			String sort = "totalcount".equals(b.optString("sort")) ? "totalcount" : "created";
			l.sort(Comparator.comparingLong((JSONObject n) -> n.optLong(sort)).thenComparingInt(n -> n.optInt("nid")).reversed());
			return page(b, l, 10, StubServer::nodeItem);
		});
		api.put("/api/node/retrieve", (b, me) -> {
			JSONObject n = nodes.get(b.optInt("nid"));
			if (n == null) {
				return err("Not Found", "404");
			}
			n.put("totalcount", n.optInt("totalcount") + 1);
			int nid = n.optInt("nid");
			JSONObject j = nodeItem(n);
			j.put("body", o("und", new JSONArray().put(o("value", n.optString("body"), "summary", summary(n)))));
			JSONArray types = new JSONArray();
			JSONArray t = n.optJSONArray("tids");
			for (int i = 0; t != null && i < t.length(); i++) {
				types.put(o("tid", t.optInt(i)));
			}
			j.put("field_types", o("und", types));
			if ("activity".equals(n.optString("type"))) {
				int count = 0;
				for (JSONObject e : enrolls) {
					count += e.optInt("nid") == nid ? e.optInt("count") : 0;
				}
				j.put("apply_count", count).put("field_date_begin", und(n.optLong("begin"))).put("field_date_end", und(n.optLong("end")))
						.put("field_due_date", und(n.optLong("due")));
				JSONObject f = n.optJSONObject("fields");
				for (Iterator<String> it = f == null ? Collections.emptyIterator() : f.keys(); it.hasNext();) {
					String k = it.next();
					j.put(k, und(f.opt(k)));
				}
			}
			return j.put("current_user", o("is_like", likes.contains(me + "/" + nid), "is_collect", collects.contains(me + "/" + nid)))
					.put("page_next", false).put("items", new JSONArray().put(nodeItem(n)));
		});
		api.put("/api/comment/list", (b, me) -> {
			List<JSONObject> l = filter(comments, c -> c.optInt("nid") == b.optInt("nid"));
			Collections.reverse(l);
			return page(b, l, 10, c -> o("cid", "" + c.optInt("cid"), "comment_body", c.optString("body"), "created", c.optLong("created"),
					"user", iu(c.optInt("uid"))));
		});
		api.put("/api/comment/create", (b, me) -> {
			if (me == null) {
				return err("Access denied", "401");
			}
			if (!nodes.containsKey(b.optInt("nid"))) {
				return err("Not Found", "404");
			}
			if (b.optString("comment").trim().isEmpty()) {
				return err("评论不能为空", "406");
			}
			comments.add(o("cid", ++next, "nid", b.optInt("nid"), "uid", me, "body", b.optString("comment"), "created", now()));
			return o("cid", "" + next);
		});
		api.put("/api/report", (b, me) -> {
			if (me == null) {
				return err("Access denied", "401");
			}
			logs.add(o("id", ++next, "kind", "report", "uid", me, "entity_id", b.optInt("entity_id"), "entity_type", b.optString("entity_type"),
					"time", now()));
			return o("id", next);
		});
		api.put("/api/node/like", (b, me) -> {
			int nid = b.optInt("nid");
			if (me == null || !nodes.containsKey(nid)) {
				return err(me == null ? "Access denied" : "Not Found", me == null ? "401" : "404").put("value", false);
			}
			boolean on = toggle(likes, me + "/" + nid);
			return o("value", true, "is_like", on, "like_count", pairs(likes, nid, false).size());
		});
		api.put("/api/node/collect", (b, me) -> {
			int nid = b.optInt("nid");
			if (me == null || !nodes.containsKey(nid)) {
				return err(me == null ? "Access denied" : "Not Found", me == null ? "401" : "404").put("value", false);
			}
			return o("value", true, "is_collect", toggle(collects, me + "/" + nid));
		});
		api.put("/api/node/collects", (b, me) -> page(b, pairs(collects, b.optString("uid"), true), 10, nid -> nodeItem(nodes.get(nid))));
		// follow and users
		api.put("/api/user/follow", (b, me) -> {
			JSONObject u = user(b.opt("uid"));
			if (me == null || u == null || u.optInt("uid") == me) {
				return err(me == null ? "Access denied" : "不能关注这个用户", me == null ? "401" : "406").put("value", false);
			}
			return o("value", true, "is_follow", toggle(follows, me + "/" + u.optInt("uid")));
		});
		api.put("/api/user/follows", (b, me) -> page(b, pairs(follows, b.optString("uid"), true), 10, StubServer::iu));
		api.put("/api/user/fans", (b, me) -> page(b, pairs(follows, b.optString("uid"), false), 10, StubServer::iu));
		api.put("/api/user/friends", (b, me) -> page(b, filter(pairs(follows, b.optString("uid"), true),
				f -> follows.contains(f + "/" + b.optString("uid"))), 10, StubServer::iu));
		api.put("/api/user/search", (b, me) -> {
			String kw = b.optString("keyword").trim(), c = city(b.optString("city"));
			JSONArray want = tids(b.optJSONArray("activity_type"));
			List<JSONObject> l = filter(users.values(), u -> !Integer.valueOf(u.optInt("uid")).equals(me)
					&& (kw.isEmpty() ? (want.length() == 0 || shares(u.optJSONArray("tids"), want)) && (c.isEmpty() || c.equals(u.optString("city")))
							: u.optString("name").contains(kw)));
			l.sort(Comparator.comparingLong((JSONObject u) -> u.optLong("created")).thenComparingInt(u -> u.optInt("uid")).reversed());
			return page(b, l, 10, u -> iu(u.optInt("uid")));
		});
		// publish, enroll, check-in
		api.put("/api/node/publish", (b, me) -> {
			if (me == null) {
				return err("Access denied", "401");
			}
			if (b.optString("body").trim().isEmpty() && b.optString("title").trim().isEmpty() && !b.has("image") && !b.has("voice_url")) {
				return err("内容不能为空", "406");
			}
			String dest = city(b.optString("destination"));
			JSONObject n = o("nid", ++next, "type", "micro_story", "uid", me, "title", b.optString("title"), "body", b.optString("body"),
					"images", b.optJSONArray("image") == null ? new JSONArray() : b.optJSONArray("image"), "destination", dest,
					"lat", b.optDouble("latitude", 0), "lng", b.optDouble("longitude", 0), "created", now(), "totalcount", 0, "tids", new JSONArray());
			if (b.has("voice_url")) {
				n.put("voice_url", b.optString("voice_url")).put("voice_length", b.optInt("voice_length"));
			}
			nodes.put(next, n);
			stream.add(o("id", ++next, "op", "publish", "type", "node", "entity_type", "micro_story", "uid", me, "nid", n.optInt("nid"),
					"destination", dest, "time", now()));
			locate(users.get(me), b, dest);
			return o("nid", n.optInt("nid"));
		});
		api.put("/api/activity/enroll", (b, me) -> {
			JSONObject n = nodes.get(b.optInt("nid"));
			int count = Math.max(1, b.optInt("count", 1)), sum = 0;
			String p = me == null ? "请先登录" : n == null || !"activity".equals(n.optString("type")) ? "这不是活动" : null;
			if (p == null) {
				for (JSONObject e : enrolls) {
					if (e.optInt("nid") == n.optInt("nid")) {
						sum += e.optInt("count");
						p = e.optInt("uid") == me ? "您已经报过名了" : p;
					}
				}
				p = p != null ? p : n.optLong("due") < now() ? "报名已截止" : n.has("member_limit") && sum + count > n.optInt("member_limit") ? "名额不足" : null;
			}
			if (p != null) {
				return err(p, "406").put("exception", p);
			}
			enrolls.add(o("id", ++next, "nid", n.optInt("nid"), "uid", me, "count", count, "form", b));
			return o("id", next, "apply_count", sum + count);
		});
		api.put("/api/checkin", (b, me) -> {
			String dest = b.optString("destination").trim();
			if (me == null || dest.isEmpty()) {
				return err(me == null ? "Access denied" : "签到地点不能为空", me == null ? "401" : "406");
			}
			stream.add(o("id", ++next, "op", "checkin", "type", "checkin", "entity_type", "none", "uid", me, "destination", dest,
					"lat", b.optDouble("latitude", 0), "lng", b.optDouble("longitude", 0), "time", now()));
			locate(users.get(me), b, null);
			return o("id", next);
		});
		// awards, treasure, explorer points (post2: status)
		api.put("/app/award/scan", (b, me) -> {
			Matcher m = Pattern.compile("[?&]xb=([^&]+)").matcher(b.optString("qrcode"));
			JSONObject a = m.find() ? award("xb", m.group(1)) : null, u = user(b.opt("uid"));
			if (a == null || u == null) {
				return o("status", 404, "error", a == null ? "无效的二维码" : "请先登录");
			}
			String uid = "" + u.optInt("uid");
			JSONObject own = owned(uid, a.optString("awardid"));
			if (own == null) {
				owned.add(own = o("uid", uid, "awardid", a.optString("awardid"), "code", a.optString("xb") + "-" + (++next), "status", 1));
			}
			return o("status", 100, "awardid", a.optString("awardid"), "type", a.optInt("type"), "title", a.optString("title"),
					"summary", a.optString("summary"), "picurl", url("tnf-pic", a.optString("picurl")), "code", own.optString("code"));
		});
		api.put("/app/award/use", (b, me) -> {
			JSONObject own = owned(b.optString("uid"), b.optString("awardid"));
			if (own == null || own.optInt("status") != 1) {
				return o("status", 400, "error", own == null ? "没有这个奖品" : "奖品已使用");
			}
			own.put("status", 2);
			return o("status", 100);
		});
		api.put("/app/award/userinfo", (b, me) -> {
			JSONObject own = owned(b.optString("uid"), b.optString("awardid"));
			String p = own == null ? "没有这个奖品" : own.optInt("status") == 99 ? "奖品已领取"
					: b.optString("name").trim().isEmpty() || b.optString("tel").trim().isEmpty() || b.optString("address").trim().isEmpty()
							? "请填写姓名、电话和地址" : null;
			if (p != null) {
				return o("status", 400, "exception", p);
			}
			own.put("status", 99).put("claim", b);
			return o("status", 100);
		});
		api.put("/app/award/list", (b, me) -> {
			List<JSONObject> l = filter(owned, a -> a.optString("uid").equals(b.optString("uid")));
			Collections.reverse(l);
			return page(b, l, 10, own -> {
				JSONObject a = award("awardid", own.optString("awardid"));
				return o("awardid", own.optString("awardid"), "type", a.optInt("type"), "code", own.optString("code"), "useBtn",
						a.optString("useBtn"), "status", own.optInt("status"), "picurl", url("tnf-pic", a.optString("picurl")),
						"tinypic", url("tnf-pic", a.optString("tinypic")));
			});
		});
		api.put("/app/xintansuoke", (b, me) -> {
			String action = b.optString("action"), uid = b.optString("uid"), coupon = b.optString("coupon");
			JSONObject u = user(uid);
			int add = seed.optJSONObject("points").optInt(action);
			String p = !md5(action + uid + coupon + SIGN_SALT).equalsIgnoreCase(b.optString("sign")) ? "签名错误"
					: u == null ? "用户不存在" : add == 0 ? "没有这个活动" : !points.add(uid + "/" + action + "/" + coupon) ? "您已经参加过了" : null;
			if (p != null) {
				return o("code", "1", "errmsg", p);
			}
			u.put("integral", u.optInt("integral") + add);
			return o("code", "0", "errmsg", "", "data", o("integral", "" + u.optInt("integral")));
		});
		// nearby, city, banner and the rest
		api.put("/app/nearby/users", (b, me) -> {
			JSONObject self = user(b.opt("uid"));
			double lat = b.optDouble("lat"), lng = b.optDouble("lng");
			if (self != null && !Double.isNaN(lat)) {
				locate(self, b, null);
			}
			String g = b.optInt("ssex") == 1 ? "男" : b.optInt("ssex") == 2 ? "女" : null;
			List<JSONObject> l = filter(users.values(), u -> u != self && u.has("lat") && (g == null || g.equals(u.optString("gender"))));
			if (!Double.isNaN(lat)) {
				l.sort(Comparator.comparingDouble(u -> dist(u, lat, lng)));
			}
			return page(b, l, 20, u -> with(iu(u.optInt("uid")), "distance", Double.isNaN(lat) ? 0 : Math.round(dist(u, lat, lng) * 10) / 10.0));
		});
		api.put("/app/nearby/shops", (b, me) -> o("status", 200, "data",
				new JSONArray(filter(objs(seed.optJSONArray("shops")), s -> s.optString("City").equals(city(b.optString("City")))))));
		api.put("/app/city/search", (b, me) -> {
			String k = city(b.optString("keyword"));
			Set<String> all = new LinkedHashSet<>();
			for (Object c : list(seed.optJSONArray("cities"))) {
				all.add((String) c);
			}
			for (JSONObject n : nodes.values()) {
				all.add(city(n.optString("destination")));
			}
			return o("status", 200, "data", new JSONArray(filter(all, c -> !c.isEmpty() && c.contains(k))));
		});
		api.put("/app/banner", (b, me) -> {
			JSONObject hit = null;
			for (JSONObject x : objs(seed.optJSONArray("banners"))) {
				if (x.optString("City").equals(city(b.optString("City"))) || hit == null && x.optString("City").isEmpty()) {
					hit = x;
				}
			}
			return hit == null ? o("status", 404, "error", "没有广告")
					: o("status", 200, "data", new JSONObject(hit.toString()).put("banner", url("tnf-pic", hit.optString("banner"))));
		});
		Api store = (b, me) -> {
			logs.add(b.put("time", now()));
			return o("status", 200);
		};
		api.put("/app/feedback", (b, me) -> b.optString("content").trim().isEmpty() ? o("status", 400, "error", "内容不能为空")
				: store.call(b.put("kind", "feedback"), me));
		api.put("/app/sos", (b, me) -> user(b.opt("uid")) == null ? o("status", 404, "error", "用户不存在")
				: store.call(b.put("kind", "sos"), me));
		api.put("/app/track", (b, me) -> {
			JSONObject u = user(b.opt("uid"));
			if (u != null) {
				locate(u, new JSONObject(), b.optString("location"));
			}
			return store.call(b.put("kind", "track"), me);
		});
	}

	static boolean in(JSONArray a, Object v) {
		if (a == null) {
			return true;
		}
		for (int i = 0; i < a.length(); i++) {
			if (String.valueOf(a.opt(i)).equals(String.valueOf(v))) {
				return true;
			}
		}
		return false;
	}

	// ------------------------------------------------------------------ HTTP

	static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath(), q = ex.getRequestURI().getRawQuery();
			byte[] in = ex.getRequestBody().readAllBytes();
			String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (path.startsWith("/files/") && "GET".equals(ex.getRequestMethod())) {
				// Everything from the first "!" is cut off, and the stored original is sent
				// unchanged. UpYun reads that part as the name of a thumbnail version and returns
				// the processed image instead.
				file(ex, path.substring(6).replaceAll("!.*$", ""));
				return;
			}
			if (path.equals("/shop")) {
				StringBuilder h = new StringBuilder("<html><body><h1>商城</h1>\n");
				for (JSONObject s : objs(seed.optJSONArray("shops"))) {
					h.append(str("<p><b>", s.optString("title"), "</b> ", s.optString("City"), " ", s.optString("address"), "</p>\n"));
				}
				send(ex, 200, "text/html; charset=utf-8", h.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (path.startsWith("/douban/captcha")) {
				String d = captchas.get(form(q).optString("id"));
				if (d == null) {
					send(ex, 404, "application/json", o("error", "no such captcha").toString().getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, "image/png", png(90, 40, Color.WHITE, d));
				}
				return;
			}
			JSONObject r;
			synchronized (StubServer.class) {
				if (path.startsWith("/upyun/")) {
					r = upload(path.substring(7).replace("/", ""), ct, in);
					send(ex, r.optInt("code"), "application/json; charset=utf-8", r.toString().getBytes(StandardCharsets.UTF_8));
					return;
				}
				if (path.equals("/douban/login")) {
					if ("GET".equals(ex.getRequestMethod())) {
						send(ex, 200, "text/html; charset=utf-8", doubanPage().getBytes(StandardCharsets.UTF_8));
						return;
					}
					r = douban(body(in));
				} else {
					JSONObject b = body(in);
					JSONObject qs = form(q);
					for (Iterator<String> it = qs.keys(); it.hasNext();) {
						String k = it.next();
						b.put(k, qs.opt(k));
					}
					Api a = api.get(path);
					r = a == null ? err("Not Found", "404").put("status", 404) : (JSONObject) a.call(b, session(ex));
				}
			}
			send(ex, 200, "application/json; charset=utf-8", r.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 200, "application/json; charset=utf-8",
					with(err(String.valueOf(e), "500"), "status", 500).toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(b);
		}
	}

	static Integer session(HttpExchange ex) {
		sid = null;
		for (String h : ex.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList())) {
			for (String c : h.split(";")) {
				sid = c.trim().replaceAll("^[^=]*=", "");
				Integer uid = sessions.get(sid);
				if (uid != null && users.containsKey(uid)) {
					return uid;
				}
			}
		}
		return null;
	}

	/** A JSON body, or a form whose JSON-looking values are parsed; a "json" or "data" wrapper is taken off. */
	static JSONObject body(byte[] in) throws JSONException {
		String s = new String(in, StandardCharsets.UTF_8).trim();
		JSONObject b = s.startsWith("{") ? new JSONObject(s) : form(s);
		while (b.optJSONObject("json") != null || b.optJSONObject("data") != null) {
			b = b.optJSONObject("json") != null ? b.optJSONObject("json") : b.optJSONObject("data");
		}
		return b;
	}

	static JSONObject form(String s) {
		JSONObject j = new JSONObject();
		for (String kv : s == null ? new String[0] : s.split("&")) {
			String[] p = kv.split("=", 2);
			if (p[0].isEmpty()) {
				continue;
			}
			String v = p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "";
			try {
				j.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8), v.startsWith("{") ? new JSONObject(v) : v);
			} catch (JSONException e) {
				with(j, p[0], v);
			}
		}
		return j;
	}

	static void file(HttpExchange ex, String path) throws IOException {
		File f = new File(data, path);
		if (!f.isFile()) {
			send(ex, 404, "application/json", o("error", "Not Found", "error_code", "404").toString().getBytes(StandardCharsets.UTF_8));
			return;
		}
		String t = path.endsWith(".mp3") ? "audio/mpeg" : path.endsWith(".png") ? "image/png" : "image/jpeg";
		send(ex, 200, t, Files.readAllBytes(f.toPath()));
	}

	// ------------------------------------------------------------------ UpYun form upload

	static JSONObject upload(String bucket, String ct, byte[] in) throws Exception {
		Map<String, byte[]> m = multipart(ct, in);
		if (m.get("policy") == null || m.get("signature") == null || m.get("file") == null) {
			return o("code", 400, "message", "policy, signature and file are required");
		}
		String policy = new String(m.get("policy"), StandardCharsets.UTF_8).trim();
		String sig = new String(m.get("signature"), StandardCharsets.UTF_8).trim();
		// the upload threads sign with UPYUN_KEY, the UpYun test screen (com.upyun.TestActivity) with its own key
		if (!md5(policy + "&" + UPYUN_KEY).equalsIgnoreCase(sig) && !md5(policy + "&YOUR_API_KEY").equalsIgnoreCase(sig)) {
			return o("code", 401, "message", "signature error");
		}
		JSONObject p = new JSONObject(new String(Base64.getMimeDecoder().decode(policy), StandardCharsets.UTF_8));
		// The save-key is used literally as the stored path. UpYun would first replace
		// placeholders in braces, such as {year} or {filename}, and this code leaves them in the
		// file name.
		String key = p.optString("save-key");
		if (!bucket.equals(p.optString("bucket")) || p.optLong("expiration") < now()) {
			return o("code", 403, "message", "policy bucket or expiration refused");
		}
		if (!key.startsWith("/") || key.contains("!")) {
			return o("code", 400, "message", "bad save-key");
		}
		File f = new File(data, bucket + key);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), m.get("file"));
		uploads.put(key, bucket);
		return o("code", 200, "message", "ok", "url", key, "time", now());
	}

	static Map<String, byte[]> multipart(String ct, byte[] in) {
		Map<String, byte[]> m = new HashMap<>();
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
		if (!bm.find()) {
			return m;
		}
		byte[] bd = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1), sep = ("\r\n--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		int i = indexOf(in, bd, 0);
		while (i >= 0 && i + bd.length + 2 <= in.length && in[i + bd.length] != '-') {
			int hs = i + bd.length + 2, he = indexOf(in, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), hs);
			int end = he < 0 ? -1 : indexOf(in, sep, he + 4);
			if (end < 0) {
				break;
			}
			Matcher nm = Pattern.compile("(?<![a-zA-Z])name=\"([^\"]*)\"").matcher(new String(in, hs, he - hs, StandardCharsets.UTF_8));
			if (nm.find()) {
				m.put(nm.group(1), java.util.Arrays.copyOfRange(in, he + 4, end));
			}
			i = end + 2;
		}
		return m;
	}

	static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
			for (int k = 0; k < b.length; k++) {
				if (a[i + k] != b[k]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** A plain PNG of one colour; with digits, the digits drawn in seven segments (the captcha). */
	static byte[] png(int w, int h, Color c, String digits) throws IOException {
		BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		g.setColor(c);
		g.fillRect(0, 0, w, h);
		g.setColor(Color.DARK_GRAY);
		int[] seg = { 0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F };
		int[][] r = { { 2, 0, 10, 2 }, { 12, 2, 2, 14 }, { 12, 18, 2, 14 }, { 2, 32, 10, 2 }, { 0, 18, 2, 14 }, { 0, 2, 2, 14 }, { 2, 16, 10, 2 } };
		for (int i = 0; digits != null && i < digits.length(); i++) {
			for (int k = 0; k < 7; k++) {
				if ((seg[digits.charAt(i) - '0'] >> k & 1) == 1) {
					g.fillRect(6 + 20 * i + r[k][0], 3 + r[k][1], r[k][2], r[k][3]);
				}
			}
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(im, "png", out);
		return out.toByteArray();
	}

	// ------------------------------------------------------------------ Douban sign-in stand-in

	/** The login form; it carries a captcha id after a refused sign-in. */
	static String doubanPage() {
		String cap = "";
		if (captchaWanted) {
			String id = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
			captchas.put(id, String.format("%04d", new java.util.Random().nextInt(10000)));
			cap = str("<img id=\"captcha_image\" src=\"", base, "/douban/captcha?id=", id, "\"/>\n<input type=\"hidden\" name=\"captcha-id\" value=\"",
					id, "\"/>\n<input name=\"captcha-solution\"/>\n");
		}
		return str("<html><body><form method=\"post\" action=\"", base, "/douban/login\">\n<input name=\"email\"/>\n",
				"<input name=\"password\" type=\"password\"/>\n", cap, "<input type=\"submit\" value=\"登录\"/>\n</form></body></html>\n");
	}

	/** Refuses an empty field, a wrong captcha or a password other than the e-mail's (seed.json's "douban", else its first one). */
	static JSONObject douban(JSONObject b) throws Exception {
		String email = b.optString("email").trim(), id = b.optString("captcha-id"), pw = b.optString("password");
		JSONObject known = seed.getJSONObject("douban");
		String p = email.isEmpty() || pw.isEmpty() ? "邮箱和密码不能为空"
				: !id.isEmpty() && !b.optString("captcha-solution").trim().equals(captchas.remove(id)) ? "验证码不正确"
				: !known.optString(email.toLowerCase(), pw).equals(pw) ? "密码不正确" : null;
		captchaWanted = p != null;
		if (p != null) {
			return o("status", 403, "error", p);
		}
		// An e-mail without an entry gets one on its first sign-in, bound to that password. Douban
		// would refuse an address that has no account.
		known.put(email.toLowerCase(), known.optString(email.toLowerCase(), pw));
		return o("status", 200, "douban_user_id", "" + Long.parseLong(md5(email.toLowerCase()).substring(0, 7), 16),
				"douban_user_name", email.replaceAll("@.*", ""));
	}
}
