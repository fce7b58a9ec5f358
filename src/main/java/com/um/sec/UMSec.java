/*
 * The two instance methods copy the digest into a caller buffer and return how many bytes were
 * copied. The static methods return the digest itself, and a failed digest yields an empty array.
 */
package com.um.sec;

import java.security.MessageDigest;

/**
 * Password digests: the registration password is hex(SHA-256(password)), the login password is
 * hex(SHA-256(loginId ":" registration password)), so a server holding the first can check the second.
 */
public class UMSec {

	public UMSec() {
	}

	public int CreateRegPwd(byte[] pwd, int max, byte[] out) {
		return copy(regDigest(pwd), max, out);
	}

	public int CreateLoginPwd(byte[] pwd, byte[] user, int max, byte[] out) {
		return copy(loginDigest(user, regDigest(pwd)), max, out);
	}

	public static byte[] regDigest(byte[] pwd) {
		return hexDigest(pwd);
	}

	public static byte[] loginDigest(byte[] user, byte[] regPwd) {
		if (user == null || regPwd == null) {
			// A null input hashes empty data, so the result is still a 64-character digest.
			return hexDigest(null);
		}
		byte[] b = new byte[user.length + 1 + regPwd.length];
		System.arraycopy(user, 0, b, 0, user.length);
		b[user.length] = ':';
		System.arraycopy(regPwd, 0, b, user.length + 1, regPwd.length);
		return hexDigest(b);
	}

	private static byte[] hexDigest(byte[] data) {
		try {
			byte[] d = MessageDigest.getInstance("SHA-256").digest(data == null ? new byte[0] : data);
			byte[] hex = new byte[d.length * 2];
			for (int i = 0; i < d.length; i++) {
				// The high nibble is written first and then the low one, so the 32 SHA-256 bytes
				// become 64 lowercase hex characters.
				hex[2 * i] = (byte) "0123456789abcdef".charAt((d[i] >> 4) & 15);
				hex[2 * i + 1] = (byte) "0123456789abcdef".charAt(d[i] & 15);
			}
			return hex;
		} catch (Exception e) {
			// An empty result makes copy return 0.
			return new byte[0];
		}
	}

	private static int copy(byte[] digest, int max, byte[] out) {
		if (out == null) {
			return 0;
		}
		// The length is clamped to the digest, to max and to out's size, and never drops below
		// zero. With max 100 and a 64-byte out, 64 bytes are copied.
		int len = Math.max(0, Math.min(digest.length, Math.min(max, out.length)));
		System.arraycopy(digest, 0, out, 0, len);
		return len;
	}
}
