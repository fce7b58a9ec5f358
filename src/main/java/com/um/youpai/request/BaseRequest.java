/*
 * Builds the shared base for binary POST requests. The constructor sets octet-stream headers and
 * the POST method. onResponse reads the whole body, decodes it with CipherUtil and stores the
 * ByteBuffer in the inherited result field, and records the charset taken from the Content-Type.
 * Subclasses fill payload with TlvWriter and read result back through TlvReader in parseResult, so
 * that step depends on onResponse having stored a buffer first.
 */
package com.um.youpai.request;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

import org.apache.http.HttpEntity;
import org.apache.http.message.BasicNameValuePair;

import com.um.sec.CipherUtil;
import com.um.youpai.net.HttpMethod;
import com.um.youpai.net.HttpRequestTask;
import com.um.youpai.net.ResultCallback;

public abstract class BaseRequest extends HttpRequestTask {

	/**
	 * Tags that the request classes use to send the account's getLoginId and getLoginPsd values.
	 */
	protected final int tagAppId = 0x8887;
	protected final int tagUserId = 0x8888;

	protected int sequence;
	protected int resultCode;
	protected String resultMsg;

	protected String charset = "utf-8";

	public BaseRequest(int token, ResultCallback callback) {
		super(token, callback);
		headers.add(new BasicNameValuePair("Content-Type",
				"application/octet-stream"));
		headers.add(new BasicNameValuePair("Connection", "Keep-Alive"));
		headers.add(new BasicNameValuePair("Charset", "utf-8"));
		// If the http.agent property is absent, string concatenation makes the prefix "null".
		headers
				.add(new BasicNameValuePair("User-Agent", System.getProperties()
						.getProperty("http.agent") + "MemoryCamera_Android"));
		method = HttpMethod.POST;
	}

	/**
	 * Returns whatever follows the first "=", e.g. "text/plain; charset=gbk" gives "gbk". Empty
	 * text, no "=", or nothing after it gives "utf-8".
	 */
	private String parseCharset(String text) {
		String charset = "utf-8";
		if (!TextUtils.isEmpty(text)) {
			int index = text.indexOf("=");
			if (index >= 0 && text.length() > index + 1) {
				charset = text.substring(index + 1);
			}
		}
		return charset;
	}

	/**
	 * Reads an int length prefix and then that many bytes, e.g. prefix 3 followed by the bytes of
	 * "abc" yields "abc". Returns null when the length is zero or less, when it is larger than the
	 * bytes remaining, or when the charset is unsupported.
	 */
	protected static String readString(ByteBuffer bff, String charset) {
		int length = bff.getInt();
		if (length > 0 && length <= bff.remaining()) {
			byte[] bytes = new byte[length];
			try {
				bff.get(bytes, 0, length);
				return new String(bytes, 0, length, charset);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected void onResponse(HttpEntity entity) {
		try {
			String valType = null;
			// Without a Content-Type header, charset keeps its previous value, which starts as
			// utf-8.
			if (null != entity.getContentType()) {
				valType = entity.getContentType().getValue();
				charset = parseCharset(valType);
			}
			InputStream in = entity.getContent();
			byte[] block = new byte[8192];
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			int len;
			try {
				// Reading stops at end of stream or once the task is cancelled; after a cancel the
				// partial bytes are still decoded and stored.
				while ((len = in.read(block)) != -1 && !isCancelled()) {
					bout.write(block, 0, len);
				}
			} finally {
				in.close();
			}
			bout.flush();
			byte[] bytes = bout.toByteArray();
			ByteBuffer out = CipherUtil.decode(bytes, false);
			bout.close();
			result = out;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void parseResult() {
	}
}
