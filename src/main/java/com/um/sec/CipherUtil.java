package com.um.sec;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Wire encoding of request and reply bodies: AES-128/CBC/PKCS5 with a random IV sent ahead of the
 * cipher text. The account server and the media server each have their own key.
 */
public final class CipherUtil {

	private static final SecureRandom random = new SecureRandom();

	private CipherUtil() {
	}

	private static Cipher cipher(int mode, boolean account, byte[] iv) throws Exception {
		byte[] key = MessageDigest.getInstance("SHA-256").digest(
				(account ? "youpai.wire.account" : "youpai.wire.media").getBytes("UTF-8"));
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(mode, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(iv));
		return c;
	}

	/**
	 * Returns IV + cipher text in an exact-size heap buffer.
	 */
	public static ByteBuffer encrypt(byte[] data, boolean account) {
		try {
			byte[] iv = new byte[16];
			random.nextBytes(iv);
			byte[] body = cipher(Cipher.ENCRYPT_MODE, account, iv).doFinal(data == null ? new byte[0] : data);
			byte[] out = new byte[16 + body.length];
			System.arraycopy(iv, 0, out, 0, 16);
			System.arraycopy(body, 0, out, 16, body.length);
			return ByteBuffer.wrap(out);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Undoes encrypt; data that is not a body of this key gives an empty buffer.
	 */
	public static ByteBuffer decrypt(byte[] data, boolean account) {
		try {
			byte[] iv = new byte[16];
			System.arraycopy(data, 0, iv, 0, 16);
			return ByteBuffer.wrap(cipher(Cipher.DECRYPT_MODE, account, iv).doFinal(data, 16, data.length - 16));
		} catch (Exception e) {
			return ByteBuffer.allocate(0);
		}
	}

	public static ByteBuffer decode(byte[] data, boolean account) {
		return decrypt(data, account);
	}
}
