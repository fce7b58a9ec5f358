// Stands in for the backend's media routes (DevServer): time line, square, comments, likes, friends, notifications,
// photo pushes, event albums, share records, materials, start-up resources, usage reports, app version and feedback.
package com.um.standin.server;

import com.um.standin.server.StandInServer.Call;
import com.um.standin.server.StandInServer.Comment;
import com.um.standin.server.StandInServer.Event;
import com.um.standin.server.StandInServer.Follow;
import com.um.standin.server.StandInServer.Kind;
import com.um.standin.server.StandInServer.Material;
import com.um.standin.server.StandInServer.Notice;
import com.um.standin.server.StandInServer.Post;
import com.um.standin.server.StandInServer.Push;
import com.um.standin.server.StandInServer.User;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class MediaApi {

	private MediaApi() {
	}

	static String nz(String s) {
		return s == null ? "" : s;
	}

	private static List<Post> posts(StandInServer s, User owner, int listType) {
		List<Post> out = new ArrayList<>();
		for (Post p : s.posts) {
			if (!p.deleted && (owner == null || p.owner == owner) && (listType == 2) == (p.type == 2)) {
				out.add(p);
			}
		}
		return out;
	}

	private static Wire.Out comments(Post p, int idTag) {
		Wire.Out o = new Wire.Out();
		for (Comment c : p.comments) {
			o.t(idTag, c.id).t(idTag + 1, nz(c.text)).t(idTag + 2, c.time).t(idTag + 3, c.author.uid()).t(idTag + 4, nz(c.author.nick))
					.t(idTag + 5, nz(c.author.avatar));
		}
		return o;
	}

	static void install(StandInServer s) {
		// 1 owner, 2 text, 3 picture extension, 4 picture, 5 voice extension, 6 voice, 7 seconds, 8 latitude,
		// 9 longitude, 0x10 type (2 voice diary), 0x11 address -> 4 id, 8 picture URL, 9 voice URL, 0x10 address, 0x11 time
		s.add("/TimeAxis/t_upload.aspx", Kind.MEDIA_TLV, true, c -> {
			User me = s.signedIn(c);
			String pic = s.storeFile(c.t.bytes(4), c.t.s(3)), voice = s.storeFile(c.t.bytes(6), c.t.s(5));
			if (pic == null && voice == null) {
				c.fail(1, "no picture or voice in the upload");
				return;
			}
			Post p = new Post();
			p.id = s.nextId();
			p.owner = me;
			p.type = c.t.i(0x10);
			p.text = c.t.s(2);
			p.pic = pic;
			p.voice = voice;
			p.seconds = Math.max(0, c.t.i(7));
			p.lat = c.t.s(8);
			p.lon = c.t.s(9);
			p.address = c.t.s(0x11);
			p.created = StandInServer.now();
			s.posts.add(p);
			c.out.t(4, p.id).t(8, nz(pic)).t(9, nz(voice)).t(0x10, nz(p.address)).t(0x11, p.created);
		});
		// 1 owner, 2 count, 3 cursor, 4 direction, 5 list type (5 photos, 2 voice)
		s.add("/TimeAxis/t_getlist.aspx", Kind.MEDIA_TLV, false, c -> {
			s.signedIn(c);
			User owner = s.user(c.t.s(1));
			if (owner == null) {
				c.fail(1, "no such user");
				return;
			}
			Wire.Out o = new Wire.Out();
			for (Post p : StandInServer.page(posts(s, owner, c.t.i(5)), p -> p.id, c.t.i(3), c.t.i(4), c.t.i(2))) {
				o.t(1025, p.id).t(1026, nz(p.text)).t(1030, nz(p.pic)).t(1031, nz(p.pic)).t(1032, p.owner.id)
						.t(1033, URLEncoder.encode(p.owner.nick, StandardCharsets.UTF_8)).t(1040, p.created).t(1041, nz(p.lon))
						.t(1042, nz(p.lat)).t(1043, nz(p.address)).t(1044, p.seconds).t(1045, p.comments.size()).t(1046, nz(p.voice))
						.t(1280, p.likes.size());
			}
			c.out.t(4, o);
		});
		// 1 user, 2 "id,id,..." -> 0x100 the state of each post (status 1 = deleted)
		s.add("/TimeAxis/t_syn.aspx", Kind.MEDIA_TLV, false, c -> {
			User me = s.signedIn(c);
			Wire.Out o = new Wire.Out();
			for (String id : nz(c.t.s(2)).split(",")) {
				if (!id.trim().matches("\\d+")) {
					continue;
				}
				Post p = s.post(Integer.parseInt(id.trim()));
				boolean gone = p == null || p.owner != me;
				o.t(0x1001, Integer.parseInt(id.trim())).t(0x1002, gone ? "" : nz(p.text)).t(0x1003, gone ? 0 : p.comments.size())
						.t(0x1004, gone ? 0 : p.likes.size()).t(0x1005, !gone && p.likes.contains(me) ? 1 : 0).t(0x1006, gone ? "" : p.sns)
						.t(0x1007, gone ? 1 : 0).t(0x1008, "");
			}
			c.out.t(0x100, o);
		});
		// 1 user, 2 post id, 3 signature
		s.add("/TimeAxis/t_delete.aspx", Kind.MEDIA_TLV, false, c -> {
			User me = s.signedIn(c);
			Post p = s.post(parse(c.t.s(2)));
			if (p == null || p.owner != me) {
				c.fail(1, "no such post");
				return;
			}
			p.deleted = true;
		});
		// 1 post id, 2 platform ids
		s.add("/TimeAxis/t_updateSns.aspx", Kind.MEDIA_TLV, false, c -> {
			User me = s.signedIn(c);
			Post p = s.post(c.t.i(1));
			if (p == null || p.owner != me) {
				c.fail(1, "no such post");
				return;
			}
			p.sns = nz(c.t.s(2));
		});
		// 1 user, 2 count, 3 cursor, 4 direction -> 16 {256 owner, 512 post, 768 comments} per post of followed users
		s.add("/TimeAxis/friendDynamicInfo.aspx", Kind.MEDIA_TLV, false, c -> {
			User me = s.signedIn(c);
			List<Post> feed = new ArrayList<>();
			for (Post p : s.posts) {
				if (!p.deleted && (s.relation(me, p.owner) & 1) != 0) {
					feed.add(p);
				}
			}
			Wire.Out o = new Wire.Out();
			for (Post p : StandInServer.page(feed, p -> p.id, c.t.i(3), c.t.i(4), c.t.i(2))) {
				o.t(256, new Wire.Out().t(257, p.owner.uid()).t(258, nz(p.owner.nick)).t(259, nz(p.owner.avatar)));
				o.t(512, new Wire.Out().t(513, p.id).t(514, nz(p.text)).t(515, nz(p.pic)).t(516, nz(p.pic)).t(517, p.owner.id)
						.t(518, nz(p.owner.nick)).t(519, p.created).t(520, nz(p.lon)).t(521, nz(p.lat)).t(528, nz(p.address))
						.t(529, p.seconds).t(530, p.comments.size()).t(1280, p.likes.size()));
				o.t(768, comments(p, 769));
			}
			c.out.t(16, o);
		});

		// 1 count, 2 cursor, 3 direction -> 4 {0x401 thumb, 0x402 id, 0x403 picture, 0x406 time, 0x407 cursor}
		s.add("/ground/sharewall.aspx", Kind.MEDIA_TLV, false, c -> {
			List<Post> wall = new ArrayList<>();
			for (Post p : posts(s, null, 5)) {
				if (p.pic != null) {
					wall.add(p);
				}
			}
			Wire.Out o = new Wire.Out();
			for (Post p : StandInServer.page(wall, p -> p.id, c.t.i(2), c.t.i(3), c.t.i(1))) {
				o.t(0x401, p.pic).t(0x402, p.id).t(0x403, p.pic).t(0x406, p.created).t(0x407, p.id);
			}
			c.out.t(4, o);
		});
		// 1 post id: one post
		s.add("/ground/sharedetail.aspx", Kind.MEDIA_TLV, false, c -> {
			s.signedIn(c);
			Post p = s.post(c.t.i(1));
			if (p == null) {
				c.fail(1, "no such post");
				return;
			}
			c.out.t(4, p.owner.uid()).t(5, nz(p.owner.nick)).t(6, nz(p.owner.avatar)).t(7, nz(p.voice)).t(8, nz(p.text)).t(9, p.created)
					.t(19, nz(p.pic)).t(20, nz(p.lon)).t(21, nz(p.lat)).t(24, nz(p.address)).t(22, p.comments.size()).t(23, p.seconds).t(32, p.likes.size());
		});
		// 1 post id, 2 count, 3 cursor, 4 direction -> 4 {65 id, 66 text, 67 time, 68 author, 69 nickname, 70 avatar}
		s.add("/ground/getcomment.aspx", Kind.MEDIA_TLV, false, c -> {
			s.signedIn(c);
			Post p = s.post(c.t.i(1));
			if (p == null) {
				c.fail(1, "no such post");
				return;
			}
			Post page = new Post();
			page.comments.addAll(StandInServer.page(p.comments, x -> x.id, c.t.i(3), c.t.i(4), c.t.i(2)));
			c.out.t(4, comments(page, 65));
		});
		// 1 author, 2 post id, 3 text, 4 level, 5 picture, 6 comment replied to -> 4 that comment, 5 comment count, 6 picture URL
		s.add("/ground/addcomment.aspx", Kind.MEDIA_TLV, false, c -> {
			Comment k = comment(s, c, c.t.i(2), c.t.s(3), c.t.bytes(5), c.t.i(6));
			if (k != null) {
				c.out.t(4, k.replyTo).t(5, s.post(c.t.i(2)).comments.size()).t(6, nz(k.image));
			}
		});
		// 1 author, 2 post id, 3 comment replied to, 4 text, 5 flag, 6 picture -> 4 new comment id
		s.add("/ground/addreply.aspx", Kind.MEDIA_TLV, false, c -> {
			Comment k = comment(s, c, c.t.i(2), c.t.s(4), c.t.bytes(6), c.t.i(3));
			if (k != null) {
				c.out.t(4, k.id);
			}
		});
		// 1 user, 2 post id, 3 action (1 like, 2 unlike) -> code 1 already liked, 2 not liked; 4 like count
		s.add("/ground/goodaction.aspx", Kind.MEDIA_TLV, false, c -> {
			User me = s.signedIn(c);
			Post p = s.post(c.t.i(2));
			if (p == null) {
				c.fail(3, "no such post");
				return;
			}
			if (c.t.i(3) == 1) {
				if (!p.likes.add(me)) {
					c.fail(1, "already liked");
				} else {
					s.notice(p.owner, me, 2, "", p);
				}
			} else if (!p.likes.remove(me)) {
				c.fail(2, "not liked");
			}
			c.out.t(4, p.likes.size());
		});

		// 1 user, 2 count, 3 cursor, 4 direction -> 0x100 {0x101 id, 0x102 nickname, 0x103 avatar, 0x104 relation, 0x105 cursor}
		s.add("/Friend/getIdsList.aspx", Kind.MEDIA_TLV, false, c -> friends(s, c, true));
		s.add("/Friend/getFansList.aspx", Kind.MEDIA_TLV, false, c -> friends(s, c, false));
		// 1 user, 2 target, 3 action (1 follow, 2 unfollow) -> code 1 already following; 16 relation now
		s.add("/Friend/FollowAction.aspx", Kind.MEDIA_TLV, false, c -> {
			User me = s.signedIn(c), to = s.user(c.t.s(2));
			if (to == null || to == me) {
				c.fail(2, "no such user");
				return;
			}
			Follow f = null;
			for (Follow x : s.follows) {
				if (x.from == me && x.to == to) {
					f = x;
				}
			}
			if (c.t.i(3) == 1 && f != null) {
				c.fail(1, "already following");
			} else if (c.t.i(3) == 1) {
				f = new Follow();
				f.id = s.nextId();
				f.from = me;
				f.to = to;
				s.follows.add(f);
				s.notice(to, me, 3, "", null);
			} else if (f != null) {
				s.follows.remove(f);
			}
			c.out.t(16, s.relation(me, to));
		});
		// 1 user -> 256 {257 id, 258 avatar, 259 nickname, 260 relation, 261 name on the platform, 262 platform}: the
		// users bound to a platform the caller is bound to
		s.add("/Friend/getFriendByOpenPf.aspx", Kind.MEDIA_TLV, false, c -> {
			User me = s.signedIn(c);
			Wire.Out o = new Wire.Out();
			for (User u : s.users) {
				for (Map.Entry<Integer, String> t : u.tokens.entrySet()) {
					if (u != me && me.tokens.containsKey(t.getKey())) {
						Matcher m = Pattern.compile("\"name\"\\s*:\\s*\"([^\"]*)\"").matcher(t.getValue());
						o.t(257, u.uid()).t(258, nz(u.avatar)).t(259, nz(u.nick)).t(260, s.relation(me, u))
								.t(261, m.find() ? m.group(1) : nz(u.nick)).t(262, t.getKey());
						break;
					}
				}
			}
			c.out.t(256, o);
		});

		// 1 user, 2 count, 3 newest id the client holds, 6 time of the last friend feed visit -> 0x100 {0x101 nickname,
		// 0x102 sender, 0x103 avatar, 0x110 type, 0x111 id, 0x112 text, 0x113 post picture, 0x114 time, 0x115 read flag,
		// 0x116 post id}, 0x200 posts of followed users since that visit
		s.add("/Msg/NotifyList.aspx", Kind.MEDIA_TLV, false, c -> {
			User me = s.signedIn(c);
			List<Notice> mine = new ArrayList<>();
			for (Notice n : s.notices) {
				if (n.to == me) {
					mine.add(n);
				}
			}
			Wire.Out o = new Wire.Out();
			for (Notice n : StandInServer.page(mine, n -> n.id, c.t.i(3), 1, c.t.i(2))) {
				o.t(0x101, nz(n.from.nick)).t(0x102, n.from.uid()).t(0x103, nz(n.from.avatar)).t(0x110, n.type).t(0x111, n.id)
						.t(0x112, nz(n.text)).t(0x113, nz(n.thumb)).t(0x114, n.time).t(0x115, 0).t(0x116, n.postId);
			}
			String since = nz(c.t.s(6));
			int fresh = 0;
			for (Post p : s.posts) {
				fresh += !p.deleted && (s.relation(me, p.owner) & 1) != 0 && p.created.compareTo(since) > 0 ? 1 : 0;
			}
			c.out.t(0x100, o).t(0x200, fresh);
		});

		// S[sender, title, content, picture, extra, link, n x receiver] (plain): one push per receiver
		s.add("/HeadPic/PushMsg.aspx", Kind.MEDIA_SEQ, true, c -> {
			User me = s.session(c, c.in.s());
			String title = c.in.s(), content = c.in.s();
			byte[] image = c.in.bytes();
			c.in.s();
			String link = c.in.s();
			int n = c.in.more() ? c.in.i() : 0;
			if (n <= 0) {
				c.fail(1, "no receivers");
				return;
			}
			String url = s.storeFile(image, "jpg");
			for (int i = 0; i < n; i++) {
				Push p = new Push();
				p.id = s.nextId();
				p.sender = me;
				p.receiver = c.in.s();
				p.title = title;
				p.content = content;
				p.link = link;
				p.image = url;
				s.pushes.add(p);
			}
		});
		// S[user] -> S[n x (push id, title, picture URL, content, link)] not yet confirmed
		s.add("/HeadPic/RequestHeadpic.aspx", Kind.MEDIA_SEQ, false, c -> {
			User me = s.session(c, c.in.s());
			List<Push> mine = pushesTo(s, me);
			c.out.i(mine.size());
			for (Push p : mine) {
				c.out.s(String.valueOf(p.id)).s(p.title).s(p.image).s(p.content).s(p.link);
			}
		});
		// S[user, n x push id]
		s.add("/HeadPic/ComfrimHeadpic.aspx", Kind.MEDIA_SEQ, false, c -> {
			User me = s.session(c, c.in.s());
			int n = c.in.more() ? c.in.i() : 0;
			List<String> ids = new ArrayList<>();
			for (int i = 0; i < n; i++) {
				ids.add(c.in.s());
			}
			for (Push p : pushesTo(s, me)) {
				p.delivered |= ids.contains(String.valueOf(p.id));
			}
		});

		// S[user, title, n x post id] -> S[event id, created]
		s.add("/Event/AddEvent.aspx", Kind.MEDIA_SEQ, false, c -> {
			User me = s.session(c, c.in.s());
			Event e = new Event();
			e.id = s.nextId();
			e.owner = me;
			e.title = c.in.s();
			e.members = ints(c.in);
			e.created = e.modified = StandInServer.now();
			s.events.add(e);
			c.out.i(e.id).s(e.created);
		});
		// S[user, action, event id, then 1 name / 2 n x post id (new members) / 3 n x post id (removed) / 4 nothing
		// (delete)] -> S[modified]
		s.add("/Event/EventAction.aspx", Kind.MEDIA_SEQ, false, c -> {
			User me = s.session(c, c.in.s());
			int action = c.in.i(), id = c.in.i();
			Event e = null;
			for (Event x : s.events) {
				if (x.id == id && x.owner == me && !x.deleted) {
					e = x;
				}
			}
			if (e == null || action < 1 || action > 4) {
				c.fail(1, "no such event");
				return;
			}
			if (action == 1) {
				e.title = c.in.s();
			} else if (action == 2) {
				List<Integer> added = ints(c.in);
				e.members.removeAll(added);
				e.members.addAll(added);
			} else if (action == 3) {
				e.members.removeAll(ints(c.in));
			} else {
				e.deleted = true;
			}
			e.modified = StandInServer.now();
			c.out.s(e.modified);
		});
		// S[user, count, since, 1, n x (event id, modified as the client has it)]
		// -> S[n x (id, title, created, modified, m x post id), d x deleted id]
		s.add("/Event/GetEventList.aspx", Kind.MEDIA_SEQ, false, c -> {
			User me = s.session(c, c.in.s());
			int count = c.in.i();
			String since = c.in.s();
			c.in.i();
			Map<Integer, String> known = new HashMap<>();
			for (int i = c.in.i(); i > 0; i--) {
				known.put(c.in.i(), c.in.s());
			}
			List<Event> changed = new ArrayList<>();
			for (Event e : s.events) {
				if (e.owner == me && !e.deleted && e.modified.compareTo(since) >= 0 && !e.modified.equals(known.get(e.id))
						&& changed.size() < count) {
					changed.add(e);
				}
				if (e.owner == me && !e.deleted) {
					known.remove(e.id);
				}
			}
			c.out.i(changed.size());
			for (Event e : changed) {
				c.out.i(e.id).s(e.title).s(e.created).s(e.modified).i(e.members.size());
				for (int m : e.members) {
					c.out.i(m);
				}
			}
			c.out.i(known.size());
			for (int id : known.keySet()) {
				c.out.i(id);
			}
		});

		// S[user, platform, token]
		s.add("/Share/SaveWeiboInfo.aspx", Kind.MEDIA_SEQ, false, c -> {
			User me = s.session(c, c.in.s());
			me.tokens.put(c.in.i(), c.in.s());
		});
		// S[user, "1,2,5,3"] -> S[n x (platform, token)]
		s.add("/Share/GetWeiboInfo.aspx", Kind.MEDIA_SEQ, false, c -> {
			User me = s.session(c, c.in.s());
			List<String> wanted = Arrays.asList(c.in.s().split(","));
			List<Map.Entry<Integer, String>> out = new ArrayList<>();
			for (Map.Entry<Integer, String> t : me.tokens.entrySet()) {
				if (wanted.contains(String.valueOf(t.getKey()))) {
					out.add(t);
				}
			}
			c.out.i(out.size());
			for (Map.Entry<Integer, String> t : out) {
				c.out.i(t.getKey()).s(t.getValue());
			}
		});
		// S[user, platform]
		s.add("/Share/DelWeiboInfo.aspx", Kind.MEDIA_SEQ, false, c -> s.session(c, c.in.s()).tokens.remove(c.in.i()));
		// S[text, longitude, latitude, (picture URL, 0, 0) or ("", extension, picture), n x (platform, token)] (plain)
		// -> S[message, n x (platform, 1)]: recorded; the server cannot reach the platforms, so the app shares itself
		s.add("/Share/CallOpenAPI.aspx", Kind.MEDIA_SEQ, true, c -> {
			User me = s.sessions.get(c.imei);
			String text = c.in.s();
			c.in.s();
			c.in.s();
			String pic = c.in.s();
			if (pic.isEmpty()) {
				String ext = c.in.s();
				pic = nz(s.storeFile(c.in.bytes(), ext));
			} else {
				c.in.i();
				c.in.i();
			}
			int n = c.in.i();
			c.out.s("").i(n);
			StringBuilder ids = new StringBuilder();
			for (int i = 0; i < n; i++) {
				int p = c.in.i();
				c.in.s();
				c.out.i(p).i(1);
				ids.append(i > 0 ? "," : "").append(p);
			}
			s.shares.add(new String[] { me == null ? "" : me.uid(), text, pic, ids.toString() });
		});
		// -> S[theme, n x (platform, follow, show, bind as bytes, 0 = yes), default share text, server time]
		s.add("/Share/GetTheme.aspx", Kind.MEDIA_SEQ, false, c -> {
			c.out.s(s.theme).i(s.platforms.size());
			for (Map.Entry<Integer, boolean[]> p : s.platforms.entrySet()) {
				c.out.i(p.getKey());
				for (boolean b : p.getValue()) {
					c.out.raw(b ? 0 : 1);
				}
			}
			c.out.s(s.shareText).s(StandInServer.now());
		});
		// S[n x post id] -> S[n x (id, time, text, nickname, "", picture, longitude, latitude)]
		s.add("/Share/GetShareByID.aspx", Kind.MEDIA_SEQ, false, c -> {
			List<Post> found = new ArrayList<>();
			for (int id : ints(c.in)) {
				if (s.post(id) != null) {
					found.add(s.post(id));
				}
			}
			c.out.i(found.size());
			for (Post p : found) {
				c.out.i(p.id).s(p.created).s(p.text).s(URLEncoder.encode(p.owner.nick, StandardCharsets.UTF_8)).s("").s(p.pic).s(p.lon)
						.s(p.lat);
			}
		});

		// -> S[1 group x (id, title, n x (material type, number of materials, 0))]
		s.add("/Source/TypeList.aspx", Kind.MEDIA_SEQ, false, c -> {
			c.out.i(1).i(1).s("materials").i(3);
			for (int type : new int[] { 101, 103, 201 }) {
				int n = 0;
				for (Material m : s.materials) {
					n += m.type == type ? 1 : 0;
				}
				c.out.i(type).s(String.valueOf(n)).i(0);
			}
		});
		// S[type, count, cursor, direction] -> S[n x (id, title, flag, flag, thumb URL, updated)]
		s.add("/Source/SourceList.aspx", Kind.MEDIA_SEQ, false, c -> {
			int type = c.in.i(), count = c.in.i(), cursor = c.in.i(), dir = c.in.i();
			List<Material> of = new ArrayList<>();
			for (Material m : s.materials) {
				if (m.type == type) {
					of.add(m);
				}
			}
			List<Material> page = StandInServer.page(of, m -> m.id, cursor, dir, count);
			c.out.i(page.size());
			for (Material m : page) {
				c.out.i(m.id).s(m.title).raw(m.flag1).raw(m.flag2).s(m.thumb).s(m.updated);
			}
		});
		// S[material id, user type, login id, LoginPsd] -> S[status 0, file URL]
		s.add("/Source/Download.aspx", Kind.MEDIA_SEQ, false, c -> {
			int id = c.in.i();
			c.in.i();
			if (!StandInServer.checks(s.user(c.in.s()), c.in.s())) {
				throw new StandInServer.Denied();
			}
			for (Material m : s.materials) {
				if (m.id == id) {
					m.downloads++;
					c.out.i(0).s(m.file);
					return;
				}
			}
			c.fail(1, "no such material");
		});
		// S[offset] -> S[n x (id, title, summary, image URL, link)], ten at a time (the app shows the third as the
		// introduction and loads the icon from the fourth)
		s.add("/Source/RecommendList.aspx", Kind.MEDIA_SEQ, false, c -> {
			int from = Math.max(0, c.in.i()), to = Math.min(s.recommends.size(), from + 10);
			c.out.i(Math.max(0, to - from));
			for (String[] r : s.recommends.subList(Math.min(from, to), to)) {
				c.out.i(Integer.parseInt(r[0])).s(r[1]).s(r[3]).s(r[2]).s(r[4]);
			}
		});
		// 1 splash, 2 guide, 3 time line version the app has -> per kind a flag (0 = newer here), version and URLs
		s.add("/Index/NewIndex.aspx", Kind.MEDIA_TLV, false, c -> {
			for (int kind = 1; kind <= 3; kind++) {
				Object[] pack = s.packs.get(kind);
				int tag = kind == 1 ? 0x10 : kind == 2 ? 0x20 : 0x30;
				if (pack == null || (Integer) pack[0] <= c.t.i(kind)) {
					c.out.t(tag, 1);
					continue;
				}
				String[] urls = (String[]) pack[1];
				c.out.t(tag, 0).t(tag + 1, (Integer) pack[0]);
				if (kind == 2) {
					Wire.Out pages = new Wire.Out();
					for (int i = 0; i < urls.length; i++) {
						pages.t(0x211, i + 1).t(0x212, urls[i]);
					}
					c.out.t(0x22, pages);
				} else {
					c.out.t(tag + 2, urls.length > 0 ? urls[0] : null);
				}
			}
		});
		// -> 4 {0x401 key, 0x402 text}: the face match texts
		s.add("/yuanfen/getresult.aspx", Kind.MEDIA_TLV, false, c -> {
			Wire.Out o = new Wire.Out();
			for (Map.Entry<Integer, String> t : s.tips.entrySet()) {
				o.t(0x401, t.getKey()).t(0x402, t.getValue());
			}
			c.out.t(4, o);
		});
		// 3 device id, 4 time, 5 signature, 6 app id, then the usage records: kept as sent
		s.add("/Report.axd", Kind.REPORT, false, c -> s.reports.add(new Object[] { c.t.s(3), c.payload }));
		// S[version code, name and channel the app has] -> S[newest version code, name, package URL, notes]
		s.add("/Soft/CheckVersion.aspx", Kind.MEDIA_SEQ, false, c -> {
			c.in.i();
			c.out.i((Integer) s.appVersion[0]).s((String) s.appVersion[1]).s((String) s.appVersion[2]).s((String) s.appVersion[3]);
		});
		// S[user id or "0", text, app version]
		s.add("/Soft/Feedback.aspx", Kind.MEDIA_SEQ, false, c -> {
			String user = c.in.s(), text = c.in.s();
			if (text.trim().isEmpty()) {
				c.fail(1, "empty feedback");
				return;
			}
			s.feedback.add(new String[] { user, text });
		});
	}

	private static int parse(String s) {
		return s != null && s.matches("\\d{1,9}") ? Integer.parseInt(s) : -1;
	}

	private static List<Integer> ints(Wire.In in) {
		List<Integer> out = new ArrayList<>();
		for (int n = in.more() ? in.i() : 0; n > 0; n--) {
			out.add(in.i());
		}
		return out;
	}

	/** A comment or a reply by the signed-in user; the post's owner and the replied-to author are notified. */
	private static Comment comment(StandInServer s, Call c, int postId, String text, byte[] picture, int replyTo) {
		User me = s.signedIn(c);
		Post p = s.post(postId);
		if (p == null || text == null || text.isEmpty()) {
			c.fail(1, p == null ? "no such post" : "empty comment");
			return null;
		}
		Comment k = new Comment();
		k.id = s.nextId();
		k.author = me;
		k.text = text;
		k.time = StandInServer.now();
		k.image = s.storeFile(picture, "jpg");
		for (Comment x : p.comments) {
			if (x.id == replyTo) {
				k.replyTo = replyTo;
				s.notice(x.author, me, 5, text, p);
			}
		}
		p.comments.add(k);
		s.notice(p.owner, me, 1, text, p);
		return k;
	}

	private static void friends(StandInServer s, Call c, boolean idols) {
		User me = s.signedIn(c), who = s.user(c.t.s(1));
		if (who == null) {
			c.fail(1, "no such user");
			return;
		}
		List<Follow> rows = new ArrayList<>();
		for (Follow f : s.follows) {
			if ((idols ? f.from : f.to) == who) {
				rows.add(f);
			}
		}
		Wire.Out o = new Wire.Out();
		for (Follow f : StandInServer.page(rows, f -> f.id, c.t.i(3), c.t.i(4), c.t.i(2))) {
			User u = idols ? f.to : f.from;
			o.t(0x101, u.uid()).t(0x102, nz(u.nick)).t(0x103, nz(u.avatar)).t(0x104, s.relation(me, u)).t(0x105, f.id);
		}
		c.out.t(0x100, o);
	}

	/** Pushes not yet confirmed whose receiver is one of the user's identifiers (a leading +86 aside). */
	private static List<Push> pushesTo(StandInServer s, User u) {
		List<Push> out = new ArrayList<>();
		for (Push p : s.pushes) {
			String r = p.receiver.startsWith("+86") ? p.receiver.substring(3) : p.receiver;
			if (!p.delivered && s.user(r) == u) {
				out.add(p);
			}
		}
		return out;
	}
}
