// Stands in for the app's own backend (the account host ApiHost and the media host DevServer): one in-memory HTTP server on loopback.
package com.um.standin.server;

import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.um.sec.CipherUtil;
import com.um.sec.UMSec;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.function.ToIntFunction;

import javax.imageio.ImageIO;

/**
 * Requests arrive as the app's HttpRequestTask sends them: CipherUtil-encrypted, led by the device query in
 * tag 0x7FFFFFFF; replies are encrypted the same way. Tests call {@link #shared()} (or {@link #start(int)} and
 * {@link #pointApp()}), then read {@link #outbox} for the verify and reset codes.
 */
public class StandInServer {

	/** A verify or reset code the server "sent" by SMS or e-mail. */
	public static final class Message {
		public final String to, kind, code;

		Message(String to, String kind, String code) {
			this.to = to;
			this.kind = kind;
			this.code = code;
		}
	}

	static final class User {
		int id;
		String phone, email, name, nick = "", avatar, reg, extId;
		final Set<String> names = new LinkedHashSet<>();
		final Map<Integer, String> tokens = new TreeMap<>();

		String uid() {
			return String.valueOf(id);
		}
	}

	static final class Post {
		int id, type, seconds;
		User owner;
		String text, pic, voice, lat, lon, address, created, sns = "";
		boolean deleted;
		final List<Comment> comments = new ArrayList<>();
		final Set<User> likes = new LinkedHashSet<>();
	}

	static final class Comment {
		int id, replyTo;
		User author;
		String text, time, image;
	}

	static final class Follow {
		int id;
		User from, to;
	}

	static final class Event {
		int id;
		User owner;
		String title, created, modified;
		List<Integer> members = new ArrayList<>();
		boolean deleted;
	}

	static final class Notice {
		int id, type, postId;
		User to, from;
		String text, thumb, time;
	}

	static final class Push {
		int id;
		User sender;
		String receiver, title, content, link, image;
		boolean delivered;
	}

	static final class Material {
		int id, type, downloads;
		byte flag1, flag2;
		String title, thumb, file, updated;
	}

	/** 10001: the credentials or the device session do not name a signed-in user. */
	static final class Denied extends RuntimeException {
		Denied() {
			super("session expired", null, false, false);
		}
	}

	enum Kind { ACCOUNT, MEDIA_TLV, MEDIA_SEQ, REPORT }

	interface Handler {
		void handle(Call c) throws Exception;
	}

	/** One request: the device key, its payload read as TLV or SEQ, and the reply being built. */
	static final class Call {
		final String imei;
		final byte[] payload;
		final Wire.Tlv t;
		final Wire.In in;
		final Wire.Out out = new Wire.Out();
		int code;
		String msg = "";

		Call(String imei, byte[] payload) {
			this.imei = imei;
			this.payload = payload;
			t = new Wire.Tlv(payload);
			in = new Wire.In(payload);
		}

		void fail(int code, String msg) {
			this.code = code;
			this.msg = msg;
		}
	}

	private static final class Route {
		final Kind kind;
		final boolean plain;
		final Handler h;

		Route(Kind kind, boolean plain, Handler h) {
			this.kind = kind;
			this.plain = plain;
			this.h = h;
		}
	}

	private static StandInServer shared;

	private final HttpServer http;
	private final Map<String, Route> routes = new HashMap<>();
	private final SecureRandom random = new SecureRandom();
	private int ids = 10000000, seq;

	public final List<Message> outbox = Collections.synchronizedList(new ArrayList<>());
	/** Feedback texts as {userId, text}. */
	public final List<String[]> feedback = Collections.synchronizedList(new ArrayList<>());
	/** Usage reports: device id and the raw TLV body UsageReporter wrote. */
	public final List<Object[]> reports = Collections.synchronizedList(new ArrayList<>());
	/** Shares sent through CallOpenAPI as {userId, text, pictureURL, platforms}. */
	public final List<String[]> shares = Collections.synchronizedList(new ArrayList<>());

	final List<User> users = new ArrayList<>();
	final Map<String, User> sessions = new HashMap<>();
	final Map<String, String> pending = new HashMap<>();
	final List<Post> posts = new ArrayList<>();
	final List<Follow> follows = new ArrayList<>();
	final List<Event> events = new ArrayList<>();
	final List<Notice> notices = new ArrayList<>();
	final List<Push> pushes = new ArrayList<>();
	final List<Material> materials = new ArrayList<>();
	final List<String[]> recommends = new ArrayList<>();
	final Map<Integer, String> tips = new TreeMap<>();
	final Map<Integer, Object[]> packs = new HashMap<>();
	final Map<Integer, boolean[]> platforms = new TreeMap<>();
	final Map<Integer, byte[]> files = new HashMap<>();
	String theme = "", shareText = "";
	Object[] appVersion = { 0, "", null, "" };

	private StandInServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin-server");
			t.setDaemon(true);
			return t;
		}));
		http.createContext("/", this::serve);
		for (int p : new int[] { 1, 2, 3, 5 }) {
			platforms.put(p, new boolean[] { false, true, true });
		}
		AccountApi.install(this);
		MediaApi.install(this);
		PlatformApi.install(this);
	}

	/** Starts a server on 127.0.0.1; port 0 takes a free one. Its threads are daemons, so it never holds the JVM open. */
	public static StandInServer start(int port) throws IOException {
		StandInServer s = new StandInServer(port);
		Thread t = new Thread(s.http::start);
		t.setDaemon(true);
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return s;
	}

	/** The one server of this JVM, started on a free port with the app pointed at it. */
	public static synchronized StandInServer shared() throws IOException {
		if (shared == null) {
			shared = start(0);
			shared.pointApp();
		}
		return shared;
	}

	/** Sets the system properties ApiHost, DevServer and the platform APIs read, so the app's requests come here. */
	public void pointApp() {
		String host = http.getAddress().getAddress().getHostAddress(), port = String.valueOf(port());
		System.setProperty("youpai.api.host", host);
		System.setProperty("youpai.api.port", port);
		System.setProperty("youpai.media.host", host);
		System.setProperty("youpai.media.port", port);
		PlatformApi.pointApp(this);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + port();
	}

	/** Adds a plain HTTP handler on this server (for the platform API stand-ins). */
	public HttpContext route(String path, HttpHandler h) {
		return http.createContext(path, h);
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException, InterruptedException {
		StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("stand-in backend at " + s.baseUrl() + "; run the app with -Dyoupai.api.host=127.0.0.1 -Dyoupai.api.port="
				+ s.port() + " -Dyoupai.media.host=127.0.0.1 -Dyoupai.media.port=" + s.port() + "; codes at " + s.baseUrl() + "/_dev/outbox");
		Thread.currentThread().join();
	}

	/** The last code sent to a phone or e-mail address, or null. */
	public String lastCode(String to) {
		synchronized (outbox) {
			for (int i = outbox.size() - 1; i >= 0; i--) {
				if (outbox.get(i).to.equals(to)) {
					return outbox.get(i).code;
				}
			}
		}
		return null;
	}

	// ---- catalogue the server hands out (materials, recommendations, splash/guide packs, texts, version) ----

	public synchronized int addMaterial(int type, String title, byte[] thumb, String thumbExt, byte[] file, String fileExt) {
		Material m = new Material();
		m.id = ++ids;
		m.type = type;
		m.title = title;
		m.thumb = storeFile(thumb, thumbExt);
		m.file = storeFile(file, fileExt);
		m.updated = now();
		materials.add(m);
		return m.id;
	}

	public synchronized int addRecommend(String title, byte[] image, String summary, String link) {
		recommends.add(new String[] { String.valueOf(++ids), title, storeFile(image, "png"), summary, link });
		return ids;
	}

	/** kind 1 splash, 2 guide pages, 3 time line picture; a newer version than the client's is handed out. */
	public synchronized void setResourcePack(int kind, int version, String ext, byte[]... pictures) {
		String[] urls = new String[pictures.length];
		for (int i = 0; i < pictures.length; i++) {
			urls[i] = storeFile(pictures[i], ext);
		}
		packs.put(kind, new Object[] { version, urls });
	}

	public synchronized void putMatchTip(int key, String text) {
		tips.put(key, text);
	}

	public synchronized void setAppVersion(int code, String name, byte[] apk, String notes) {
		appVersion = new Object[] { code, name, storeFile(apk, "apk"), notes };
	}

	public synchronized void setShareSettings(String theme, String shareText, int platform, boolean follow, boolean show, boolean bind) {
		this.theme = theme;
		this.shareText = shareText;
		platforms.put(platform, new boolean[] { follow, show, bind });
	}

	// ---- state helpers used by the handlers ----

	int nextId() {
		return ++ids;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	String code() {
		return String.format("%06d", random.nextInt(1000000));
	}

	void send(String to, String kind, String code) {
		outbox.add(new Message(to, kind, code));
	}

	String storeFile(byte[] data, String ext) {
		if (data == null || data.length == 0) {
			return null;
		}
		int id = nextId();
		files.put(id, data);
		return baseUrl() + "/files/" + id + "." + (ext == null || ext.isEmpty() ? "bin" : ext);
	}

	/** A user by any identifier it holds now: umId, phone, e-mail or user name. */
	User user(String id) {
		if (id == null || id.isEmpty()) {
			return null;
		}
		for (User u : users) {
			if (id.equals(u.uid()) || id.equals(u.phone) || id.equals(u.email) || id.equals(u.name)) {
				return u;
			}
		}
		return null;
	}

	User newUser() {
		User u = new User();
		u.id = nextId();
		u.names.add(u.uid());
		users.add(u);
		return u;
	}

	/** LoginPsd was made from whichever identifier the user typed, so each one the account has held is tried. */
	static boolean checks(User u, String loginPsd) {
		if (u == null || u.reg == null || loginPsd == null) {
			return false;
		}
		byte[] reg = u.reg.getBytes(StandardCharsets.UTF_8);
		for (String n : u.names) {
			if (loginPsd.equals(new String(UMSec.loginDigest(n.getBytes(StandardCharsets.UTF_8), reg), StandardCharsets.UTF_8))) {
				return true;
			}
		}
		return false;
	}

	/** The user of credentials 0x8887 (login id) and 0x8888 (LoginPsd). */
	User signedIn(Call c) {
		User u = user(c.t.s(0x8887));
		if (!checks(u, c.t.s(0x8888))) {
			throw new Denied();
		}
		return u;
	}

	/** The user this device signed in as; a given user id must name the same user. */
	User session(Call c, String userId) {
		User u = sessions.get(c.imei);
		if (u == null || (userId != null && user(userId) != u)) {
			throw new Denied();
		}
		return u;
	}

	/** 0 none, 1 a follows b, 2 b follows a, 3 both. */
	int relation(User a, User b) {
		int r = 0;
		for (Follow f : follows) {
			if (f.from == a && f.to == b) {
				r |= 1;
			} else if (f.from == b && f.to == a) {
				r |= 2;
			}
		}
		return r;
	}

	void notice(User to, User from, int type, String text, Post p) {
		if (to == null || to == from) {
			return;
		}
		Notice n = new Notice();
		n.id = nextId();
		n.to = to;
		n.from = from;
		n.type = type;
		n.text = text;
		n.postId = p == null ? 0 : p.id;
		n.thumb = p == null ? null : p.pic;
		n.time = now();
		notices.add(n);
	}

	Post post(int id) {
		for (Post p : posts) {
			if (p.id == id && !p.deleted) {
				return p;
			}
		}
		return null;
	}

	/**
	 * A page of items sorted newest first: dir 0 gives the count items below the cursor, dir 1 the count items
	 * just above it, both newest first.
	 */
	static <T> List<T> page(List<T> items, ToIntFunction<T> id, int cursor, int dir, int count) {
		List<T> sorted = new ArrayList<>(items);
		sorted.sort((a, b) -> Integer.compare(id.applyAsInt(b), id.applyAsInt(a)));
		List<T> out = new ArrayList<>();
		if (dir == 1) {
			for (int i = sorted.size() - 1; i >= 0 && out.size() < count; i--) {
				if (id.applyAsInt(sorted.get(i)) > cursor) {
					out.add(0, sorted.get(i));
				}
			}
		} else {
			for (T t : sorted) {
				if (out.size() < count && id.applyAsInt(t) < cursor) {
					out.add(t);
				}
			}
		}
		return out;
	}

	void add(String path, Kind kind, boolean plain, Handler h) {
		routes.put(path, new Route(kind, plain, h));
	}

	// ---- HTTP ----

	private void serve(HttpExchange x) throws IOException {
		try {
			String path = x.getRequestURI().getPath();
			if (path.startsWith("/UserApi3/")) {
				path = path.substring("/UserApi3".length());
			}
			if (path.startsWith("/files/")) {
				file(x, path);
				return;
			}
			if (path.equals("/_dev/outbox")) {
				StringBuilder sb = new StringBuilder();
				synchronized (outbox) {
					for (Message m : outbox) {
						sb.append(m.to).append('\t').append(m.kind).append('\t').append(m.code).append('\n');
					}
				}
				reply(x, 200, "text/plain; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
				return;
			}
			Route r = routes.get(path);
			if (r == null || !"POST".equals(x.getRequestMethod())) {
				reply(x, 404, null, null);
				return;
			}
			byte[] body = x.getRequestBody().readAllBytes();
			boolean account = r.kind == Kind.ACCOUNT;
			byte[][] env = envelope(r.plain ? body : CipherUtil.decrypt(body, account).array());
			if (env == null) {
				reply(x, 400, null, null);
				return;
			}
			String query = new String(r.plain ? CipherUtil.decrypt(env[0], account).array() : env[0], StandardCharsets.UTF_8);
			Call c = new Call(param(query, "imei"), env[1]);
			synchronized (this) {
				try {
					r.h.handle(c);
				} catch (Denied d) {
					c.fail(10001, d.getMessage());
				}
			}
			reply(x, 200, "application/octet-stream; charset=utf-8", CipherUtil.encrypt(compose(r.kind, c), account).array());
		} catch (Exception e) {
			reply(x, 400, null, null);
		}
	}

	private byte[] compose(Kind kind, Call c) {
		Wire.Out head = new Wire.Out();
		if (kind == Kind.MEDIA_SEQ) {
			head.i(++seq).i(c.code).s(c.msg);
		} else if (kind == Kind.MEDIA_TLV) {
			head.t(1, ++seq).t(2, c.code).t(3, c.msg);
		} else {
			head.t(1, c.code).t(2, c.msg);
		}
		return concat(head.bytes(), c.out.bytes());
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] r = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	/** Splits the leading 0x7FFFFFFF record from the payload behind it. */
	private static byte[][] envelope(byte[] b) {
		ByteBuffer bb = ByteBuffer.wrap(b);
		if (b.length < 8 || bb.getInt() != Integer.MAX_VALUE) {
			return null;
		}
		int len = bb.getInt();
		if (len < 0 || len > bb.remaining()) {
			return null;
		}
		return new byte[][] { Arrays.copyOfRange(b, 8, 8 + len), Arrays.copyOfRange(b, 8 + len, b.length) };
	}

	private static String param(String query, String name) {
		for (String kv : query.split("&")) {
			if (kv.startsWith(name + "=")) {
				return kv.substring(name.length() + 1);
			}
		}
		return "";
	}

	/**
	 * GET /files/{id}.{ext}, with "Range: bytes=a-" / "bytes=a-b" answered by 206, or 416 past the end;
	 * /files/{id}_{width}.{ext} is that picture scaled down to the width (the app's thumbnail names).
	 */
	private void file(HttpExchange x, String path) throws IOException {
		String name = path.substring("/files/".length());
		byte[] data;
		synchronized (this) {
			data = name.matches("\\d+(_\\d+)?\\.\\w+") ? files.get(Integer.valueOf(name.replaceAll("[_.].*", ""))) : null;
		}
		if (data != null && name.contains("_")) {
			data = thumbnail(data, Integer.parseInt(name.replaceAll(".*_|\\..*", "")), name.endsWith(".png") ? "png" : "jpg");
		}
		if (data == null) {
			reply(x, 404, null, null);
			return;
		}
		String ext = name.substring(name.indexOf('.') + 1);
		String type = ext.equals("jpg") ? "image/jpeg" : ext.equals("png") ? "image/png" : ext.equals("mp3") ? "audio/mpeg"
				: "application/octet-stream";
		String range = x.getRequestHeaders().getFirst("Range");
		if (range == null || !range.matches("bytes=\\d+-\\d*")) {
			reply(x, 200, type, data);
			return;
		}
		String[] ab = range.substring(6).split("-", -1);
		long a = Long.parseLong(ab[0]);
		long b = ab[1].isEmpty() ? data.length - 1 : Math.min(Long.parseLong(ab[1]), data.length - 1);
		if (a >= data.length || a > b) {
			x.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
			reply(x, 416, null, null);
			return;
		}
		x.getResponseHeaders().set("Content-Range", "bytes " + a + "-" + b + "/" + data.length);
		reply(x, 206, type, Arrays.copyOfRange(data, (int) a, (int) b + 1));
	}

	private static byte[] thumbnail(byte[] picture, int width, String format) throws IOException {
		BufferedImage in = ImageIO.read(new ByteArrayInputStream(picture));
		if (in == null || width <= 0 || in.getWidth() <= width) {
			return picture;
		}
		int height = Math.max(1, in.getHeight() * width / in.getWidth());
		BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		out.createGraphics().drawImage(in, 0, 0, width, height, null);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(out, format, bytes);
		return bytes.toByteArray();
	}

	private static void reply(HttpExchange x, int status, String type, byte[] body) throws IOException {
		if (type != null) {
			x.getResponseHeaders().set("Content-Type", type);
		}
		x.sendResponseHeaders(status, body == null || body.length == 0 ? -1 : body.length);
		if (body != null && body.length > 0) {
			try (OutputStream os = x.getResponseBody()) {
				os.write(body);
			}
		}
		x.close();
	}
}
