// Stands in for the backend's account routes: the ApiHost /ver2 requests (net/account/*) and the media host's
// login and profile requests (LoginRequest, UserInfoRequest, UploadHeadPicRequest).
package com.um.standin.server;

import com.um.standin.server.StandInServer.Call;
import com.um.standin.server.StandInServer.Kind;
import com.um.standin.server.StandInServer.User;

final class AccountApi {

	private AccountApi() {
	}

	static void install(StandInServer s) {
		// 1 user type (2 phone, 3 e-mail, 4 name), 2 login id, 3 RegPsd -> 3 umId
		s.add("/ver2/acc/reg.aspx", Kind.ACCOUNT, false, c -> {
			int type = c.t.i(1);
			String id = c.t.s(2);
			if (type < 2 || type > 4 || id == null || id.isEmpty() || s.user(id) != null) {
				c.fail(1, "this account name is taken or not valid");
				return;
			}
			User u = s.newUser();
			if (type == 2) {
				u.phone = id;
			} else if (type == 3) {
				u.email = id;
			} else {
				u.name = id;
			}
			u.names.add(id);
			u.reg = c.t.s(3);
			c.out.t(3, u.uid());
		});
		// 2 phone: a code for registering it goes to the phone
		s.add("/ver2/acc/phreg.aspx", Kind.ACCOUNT, false, c -> {
			String phone = c.t.s(2);
			if (phone == null || phone.isEmpty() || s.user(phone) != null) {
				c.fail(1, "this phone number is already registered");
				return;
			}
			String code = s.code();
			s.pending.put("reg:" + code, phone);
			s.send(phone, "register", code);
		});
		// 1 verify code, 2 RegPsd -> 3 umId, 4 phone
		s.add("/ver2/acc/phreg2.aspx", Kind.ACCOUNT, false, c -> {
			String phone = s.pending.remove("reg:" + c.t.s(1));
			if (phone == null || s.user(phone) != null) {
				c.fail(1, "wrong verify code");
				return;
			}
			User u = s.newUser();
			u.phone = phone;
			u.names.add(phone);
			u.reg = c.t.s(2);
			c.out.t(3, u.uid()).t(4, phone);
		});
		// 1 umId, 2 LoginPsd of the old password, 3 RegPsd of the new one
		s.add("/ver2/acc/setPwd.aspx", Kind.ACCOUNT, false, c -> {
			User u = s.user(c.t.s(1));
			if (!StandInServer.checks(u, c.t.s(2)) || c.t.s(3) == null) {
				c.fail(1, "wrong password");
				return;
			}
			u.reg = c.t.s(3);
		});
		// 1 user type, 2 login id, 3 way (1 e-mail, 2 phone): a reset code goes to that address
		s.add("/ver2/resetpwd/findPwd.aspx", Kind.ACCOUNT, false, c -> {
			User u = s.user(c.t.s(2));
			String to = u == null ? null : c.t.i(3) == 1 ? u.email : u.phone;
			if (to == null) {
				c.fail(1, "no such account");
				return;
			}
			String code = s.code();
			s.pending.put("reset:" + u.uid(), code);
			s.send(to, "reset", code);
		});
		// 1 user type, 2 login id, 3 reset code, 4 RegPsd of the new password
		s.add("/ver2/resetpwd/submitFindPwdCode.aspx", Kind.ACCOUNT, false, c -> {
			User u = s.user(c.t.s(2));
			String code = c.t.s(3);
			if (u == null || code == null || !code.equals(s.pending.get("reset:" + u.uid())) || c.t.s(4) == null) {
				c.fail(1, "wrong verify code");
				return;
			}
			s.pending.remove("reset:" + u.uid());
			u.reg = c.t.s(4);
		});
		for (String action : new String[] { "bindMobile", "unbindMobile", "submitMobileBindCode", "submitMobileUnbindCode",
				"bindMail", "unbindMail" }) {
			s.add("/ver2/ibind/" + action + ".aspx", Kind.ACCOUNT, false, c -> bind(s, c, action));
		}
		// 1 kind, 2 "<id>@<platform>", 3 access token, 4 RegPsd of a one-time secret -> 3 umId, 4 external id
		s.add("/ver2/acc/authAcc.aspx", Kind.ACCOUNT, false, c -> {
			String ext = c.t.s(2);
			if (ext == null || ext.startsWith("@") || c.t.s(3) == null || c.t.s(3).isEmpty() || c.t.s(4) == null) {
				c.fail(1, "authorization failed");
				return;
			}
			User u = null;
			for (User x : s.users) {
				if (ext.equals(x.extId)) {
					u = x;
				}
			}
			if (u == null) {
				u = s.newUser();
				u.extId = ext;
			}
			u.reg = c.t.s(4);
			s.sessions.put(c.imei, u);
			c.out.t(3, u.uid()).t(4, ext);
		});

		// S[1, user type, login id, LoginPsd] -> S[user name or login id, umId, e-mail, phone, avatar, nickname]
		s.add("/User/Login.aspx", Kind.MEDIA_SEQ, false, c -> {
			c.in.i();
			c.in.i();
			String id = c.in.s();
			User u = s.user(id);
			if (!StandInServer.checks(u, c.in.s())) {
				c.fail(1, "wrong account or password");
				return;
			}
			s.sessions.put(c.imei, u);
			c.out.s(u.name != null ? u.name : id);
			c.out.s(u.uid());
			c.out.s(u.email);
			c.out.s(u.phone);
			c.out.s(u.avatar);
			c.out.s(u.nick);
		});
		// 1 target -> 0x10 nickname, 0x11 avatar, 0x12 following, 0x13 fans, 0x14 relation, 0x15 avatar audit (0 passed)
		s.add("/User/getuserinfo.aspx", Kind.MEDIA_TLV, false, c -> {
			User me = s.signedIn(c), u = s.user(c.t.s(1));
			if (u == null) {
				c.fail(1, "no such user");
				return;
			}
			int following = 0, fans = 0;
			for (StandInServer.Follow f : s.follows) {
				following += f.from == u ? 1 : 0;
				fans += f.to == u ? 1 : 0;
			}
			c.out.t(0x10, u.nick).t(0x11, MediaApi.nz(u.avatar)).t(0x12, following).t(0x13, fans).t(0x14, s.relation(me, u)).t(0x15, 0);
		});
		// 1 umId, 2 new nickname, 3 picture, 4 its extension -> 4 avatar URL
		s.add("/User/uploadHeadpic.aspx", Kind.MEDIA_TLV, false, c -> {
			User u = s.session(c, c.t.s(1));
			String nick = c.t.s(2);
			if (nick != null && !nick.isEmpty()) {
				u.nick = nick;
			}
			String url = s.storeFile(c.t.bytes(3), c.t.s(4));
			if (url != null) {
				u.avatar = url;
			}
			c.out.t(4, u.avatar);
		});
	}

	/** 1 umId, 2 LoginPsd, 3 the phone or e-mail to bind or unbind, or the code sent to the phone; unbinding clears it. */
	private static void bind(StandInServer s, Call c, String action) {
		User u = s.user(c.t.s(1));
		if (!StandInServer.checks(u, c.t.s(2))) {
			throw new StandInServer.Denied();
		}
		String arg = c.t.s(3), kind = action.contains("nbind") ? "unbind:" : "bind:";
		if (arg == null || arg.isEmpty()) {
			c.fail(1, "missing phone, e-mail or code");
		} else if (action.startsWith("submit")) {
			String[] p = s.pending.getOrDefault(kind + u.uid(), "\t").split("\t", -1);
			if (!arg.equals(p[1]) || (kind.equals("bind:") ? s.user(p[0]) != null : !p[0].equals(u.phone))) {
				c.fail(1, "wrong verify code");
				return;
			}
			s.pending.remove(kind + u.uid());
			u.phone = kind.equals("bind:") ? p[0] : null;
			u.names.add(p[0]);
		} else if (kind.equals("unbind:") && !arg.equals(action.endsWith("Mobile") ? u.phone : u.email)) {
			c.fail(1, "not bound to this account");
		} else if (s.user(arg) != null && s.user(arg) != u) {
			c.fail(1, "already bound to another account");
		} else if (action.endsWith("Mobile")) {
			String code = s.code();
			s.pending.put(kind + u.uid(), arg + "\t" + code);
			s.send(arg, kind.equals("bind:") ? "bind" : "unbind", code);
		} else {
			u.email = kind.equals("bind:") ? arg : null;
			u.names.add(arg);
		}
	}
}
