// Stands in for the social platforms' HTTP APIs the app calls (Sina Weibo, Tencent Weibo, QQ Connect, Renren, Douban): authorize grants a token, posts and follows are recorded, friends come from what the stand-in holds.
package com.um.standin.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Platform ids as the app uses them: 1 Sina, 2 Tencent Weibo, 3 QQ Zone, 4 Douban, 5 Renren. Each platform has
 * one account that authorizing signs in as ({@link #setAccount}) and a friends list ({@link #addFriend}); tests
 * read {@link #posts} and {@link #follows}. {@link #pointApp} sets the base URLs the app reads (open.*.base).
 */
public final class PlatformApi {

	/** A status the app posted: its text, the picture sent with it (or the picture's URL) and the place. */
	public static final class Post {
		public int platform;
		public String account, text, pictureUrl, lat, lon;
		public byte[] picture;
	}

	/** Someone on a platform: account id, display name, avatar URL. */
	static final class Person {
		final String id, name, head;

		Person(String id, String name, String head) {
			this.id = id;
			this.name = name;
			this.head = head;
		}
	}

	private static final Map<StandInServer, PlatformApi> apis = Collections.synchronizedMap(new HashMap<>());
	private static final String[] PREFIX = { null, "/sina", "/tqq", "/qq", "/douban", "/renren" };
	private static final String[] PROPERTY = { null, "open.sina.base", "open.tencent.base", "open.qq.base",
			"open.douban.base", "open.renren.base" };

	public final List<Post> posts = Collections.synchronizedList(new ArrayList<>());
	/** Follows as {platform, follower's account, the followed uid or name}. */
	public final List<String[]> follows = Collections.synchronizedList(new ArrayList<>());

	private final StandInServer s;
	private final Person[] accounts = new Person[PREFIX.length];
	private final List<List<Person>> friends = new ArrayList<>();
	/** access token -> {platform, account} */
	private final Map<String, Object[]> tokens = new HashMap<>();

	private PlatformApi(StandInServer s) {
		this.s = s;
		for (int p = 0; p < PREFIX.length; p++) {
			friends.add(new ArrayList<>());
			accounts[p] = new Person(String.valueOf(1000 + p), "user" + p, null);
		}
	}

	static void install(StandInServer s) {
		PlatformApi api = new PlatformApi(s);
		apis.put(s, api);
		for (int p = 1; p < PREFIX.length; p++) {
			int platform = p;
			s.route(PREFIX[p] + "/", x -> api.serve(platform, x));
		}
	}

	/** The platform stand-in of a server. */
	public static PlatformApi of(StandInServer s) {
		return apis.get(s);
	}

	/** Sets the system properties the app reads for each platform's base URL. */
	public static void pointApp(StandInServer s) {
		for (int p = 1; p < PREFIX.length; p++) {
			System.setProperty(PROPERTY[p], s.baseUrl() + PREFIX[p]);
		}
	}

	/** The account that authorizing on the platform signs in as. */
	public synchronized void setAccount(int platform, String id, String name, String head) {
		accounts[platform] = new Person(id, name, head);
	}

	/** Someone the platform's account follows (Sina friends, Tencent idols). */
	public synchronized void addFriend(int platform, String id, String name, String head) {
		friends.get(platform).add(new Person(id, name, head));
	}

	/** Drops the platform's tokens, as when the user withdraws the app's access there. */
	public synchronized void revoke(int platform) {
		tokens.values().removeIf(t -> (Integer) t[0] == platform);
	}

	// ---- HTTP ----

	private void serve(int platform, HttpExchange x) throws IOException {
		try {
			String path = x.getRequestURI().getPath().substring(PREFIX[platform].length());
			Map<String, Object> in = params(x);
			if (path.endsWith("/authorize") || path.endsWith("/auth")) {
				String location;
				synchronized (this) {
					location = authorize(platform, (String) in.get("redirect_uri"));
				}
				x.getResponseHeaders().set("Location", location);
				x.sendResponseHeaders(302, -1);
				x.close();
				return;
			}
			Json out;
			synchronized (this) {
				out = handle(platform, path, in, x.getRequestHeaders().getFirst("Authorization"));
			}
			reply(x, out == null ? 404 : 200, out == null ? "" : out.text);
		} catch (Exception e) {
			reply(x, 400, obj("error", e.toString()).text);
		}
	}

	/** A new token for the platform's account, handed back in the fragment of redirect_uri. */
	private String authorize(int platform, String redirectUri) {
		String token = platform + "." + s.code() + s.code();
		Person a = accounts[platform];
		tokens.put(token, new Object[] { platform, a });
		String id = platform == 1 ? "uid" : platform == 4 ? "douban_user_id" : "openid";
		return redirectUri + "#access_token=" + token + "&expires_in=7776000&" + id + "=" + a.id;
	}

	private Json handle(int platform, String path, Map<String, Object> in, String bearer) throws IOException {
		String token = bearer != null && bearer.startsWith("Bearer ") ? bearer.substring(7) : (String) in.get("access_token");
		Object[] t = tokens.get(token);
		Person me = t != null && (Integer) t[0] == platform ? (Person) t[1] : null;
		if (me == null) {
			return platform == 1 ? obj("error_code", 21332, "error", "invalid_access_token")
					: platform == 2 ? obj("ret", 3, "errcode", 36, "msg", "invalid access token")
					: platform == 3 ? obj("ret", 100016, "msg", "access token check failed")
					: platform == 4 ? obj("code", 103, "msg", "invalid_access_token")
					: obj("error_code", 2002, "error_msg", "invalid access_token");
		}
		switch (platform + path) {
		case "1/2/statuses/update.json":
		case "1/2/statuses/upload.json":
		case "1/2/statuses/upload_url_text.json": {
			String text = (String) in.get("status");
			if (path.endsWith("/upload.json") && text != null) {
				text = URLDecoder.decode(text, "UTF-8");
			}
			if (repeated(1, me, text)) {
				return obj("error_code", 20019, "error", "repeat content!");
			}
			Post p = post(1, me, text, in, (String) in.get("url"), "lat", "long");
			return p.pictureUrl == null ? obj("id", s.nextId(), "text", text)
					: obj("id", s.nextId(), "text", text, "original_pic", p.pictureUrl);
		}
		case "1/2/friendships/create.json":
		case "2/api/friends/add":
			follows.add(new String[] { String.valueOf(platform), me.id, (String) in.get(platform == 1 ? "uid" : "name") });
			return platform == 1 ? obj("id", in.get("uid")) : obj("ret", 0);
		case "1/2/friendships/friends.json": {
			int count = num(in, "count", 50), cursor = num(in, "cursor", 0);
			List<Person> all = friends.get(1);
			List<Json> users = new ArrayList<>();
			for (int i = cursor; i < all.size() && i < cursor + count; i++) {
				Person f = all.get(i);
				users.add(obj("id", f.id, "screen_name", f.name, "name", f.name, "avatar_large", f.head));
			}
			return obj("users", arr(users), "next_cursor", cursor + count < all.size() ? cursor + count : 0,
					"total_number", all.size());
		}
		case "1/2/users/show.json":
			return obj("id", me.id, "screen_name", me.name, "name", me.name, "avatar_large", me.head);
		case "2/api/user/info":
			return obj("ret", 0, "data", obj("name", me.id, "nick", me.name, "head", me.head));
		case "2/api/t/add":
		case "2/api/t/add_pic":
		case "2/api/t/add_pic_url":
			if (repeated(2, me, (String) in.get("content"))) {
				return obj("ret", 4, "errcode", 67, "msg", "repeat content");
			}
			post(2, me, (String) in.get("content"), in, (String) in.get("pic_url"), "wei", "jing");
			return obj("ret", 0, "errcode", 0, "msg", "ok", "data", obj("id", s.nextId()));
		case "2/api/friends/idollist": {
			int count = num(in, "reqnum", 30), start = num(in, "startindex", 0);
			List<Person> all = friends.get(2);
			List<Json> info = new ArrayList<>();
			for (int i = start; i < all.size() && i < start + count; i++) {
				info.add(obj("name", all.get(i).id, "nick", all.get(i).name, "head", all.get(i).head));
			}
			return obj("ret", 0, "data", obj("info", arr(info), "hasnext", start + count < all.size() ? 0 : 1));
		}
		case "3/user/get_simple_userinfo":
			return obj("ret", 0, "nickname", me.name, "figureurl_2", me.head);
		case "3/photo/upload_pic":
			post(3, me, (String) in.get("photodesc"), in, null, null, null);
			return obj("ret", 0, "albumid", me.id, "lloc", s.nextId());
		case "4/shuo/v2/statuses/":
			post(4, me, (String) in.get("text"), in, null, null, null);
			return obj("id", s.nextId(), "text", in.get("text"));
		case "4/v2/user/~me":
			return obj("id", me.id, "name", me.name, "avatar", me.head);
		case "5/restserver.do":
			String method = String.valueOf(in.get("method"));
			if (method.equals("users.getInfo")) {
				return arr(Arrays.asList(obj("uid", me.id, "name", me.name, "headurl", me.head)));
			} else if (method.equals("status.set") || method.equals("photos.upload")) {
				post(5, me, (String) in.get(method.equals("status.set") ? "status" : "caption"), in, null, null, null);
				return method.equals("status.set") ? obj("result", 1) : obj("pid", s.nextId());
			}
			return obj("error_code", 3, "error_msg", "unknown method");
		default:
			return null;
		}
	}

	/** Whether the account's last post on the platform had the same text. */
	private boolean repeated(int platform, Person me, String text) {
		synchronized (posts) {
			for (int i = posts.size() - 1; i >= 0; i--) {
				Post p = posts.get(i);
				if (p.platform == platform && p.account.equals(me.id)) {
					return text != null && text.equals(p.text);
				}
			}
		}
		return false;
	}

	/** Records a post; a picture sent as a file (part "pic" or "picture") is stored and served under /files/. */
	private Post post(int platform, Person me, String text, Map<String, Object> in, String pictureUrl, String lat, String lon) {
		Post p = new Post();
		p.platform = platform;
		p.account = me.id;
		p.text = text;
		p.lat = lat == null ? null : (String) in.get(lat);
		p.lon = lon == null ? null : (String) in.get(lon);
		Object pic = in.containsKey("pic") ? in.get("pic") : in.get("picture");
		p.picture = pic instanceof byte[] ? (byte[]) pic : null;
		p.pictureUrl = p.picture != null ? s.storeFile(p.picture, "jpg") : pictureUrl;
		posts.add(p);
		return p;
	}

	private static int num(Map<String, Object> in, String name, int fallback) {
		try {
			return Integer.parseInt((String) in.get(name));
		} catch (Exception e) {
			return fallback;
		}
	}

	// ---- JSON text ----

	/** JSON text made by obj or arr, which goes into another one as it is. */
	static final class Json {
		final String text;

		Json(String text) {
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	/** obj("a", 1, "b", "x", "c", null) gives {"a":1,"b":"x"}: a null value leaves its name out. */
	static Json obj(Object... kv) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v != null) {
				sb.append(sb.length() > 1 ? "," : "").append(quote(kv[i])).append(':');
				sb.append(v instanceof Number || v instanceof Json ? String.valueOf(v) : quote(v));
			}
		}
		return new Json(sb.append('}').toString());
	}

	static Json arr(List<Json> items) {
		StringBuilder sb = new StringBuilder("[");
		for (Json item : items) {
			sb.append(sb.length() > 1 ? "," : "").append(item);
		}
		return new Json(sb.append(']').toString());
	}

	private static String quote(Object v) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : v.toString().toCharArray()) {
			sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		}
		return sb.append('"').toString();
	}

	// ---- request fields ----

	/** Query and body fields: url-encoded fields as strings, multipart parts as strings or (files) bytes. */
	private static Map<String, Object> params(HttpExchange x) throws IOException {
		Map<String, Object> in = new HashMap<>();
		form(x.getRequestURI().getRawQuery(), in);
		byte[] body = x.getRequestBody().readAllBytes();
		String type = x.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
			byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
			for (int at = indexOf(body, boundary, 0); at >= 0;) {
				int head = at + boundary.length + 2, next = indexOf(body, boundary, head), split = indexOf(body, blank, head);
				if (next < 0 || split < 0 || split > next) {
					break;
				}
				String headers = new String(body, head, split - head, StandardCharsets.UTF_8);
				String name = headers.replaceAll("(?s).*?name=\"([^\"]*)\".*", "$1");
				byte[] value = Arrays.copyOfRange(body, split + 4, next - 2);
				in.put(name, headers.contains("filename=") ? value : new String(value, StandardCharsets.UTF_8));
				at = next;
			}
		} else if (body.length > 0) {
			form(new String(body, StandardCharsets.UTF_8), in);
		}
		return in;
	}

	private static void form(String text, Map<String, Object> in) throws IOException {
		if (text == null) {
			return;
		}
		for (String kv : text.split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0) {
				in.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		outer: for (int i = from; i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++) {
				if (data[i + j] != part[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static void reply(HttpExchange x, int status, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream os = x.getResponseBody()) {
				os.write(body);
			}
		}
		x.close();
	}
}
