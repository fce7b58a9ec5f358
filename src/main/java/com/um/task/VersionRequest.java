package com.um.task;

import com.um.crash.AppConfig;
import com.um.youpai.net.ApiParams;
import com.um.youpai.net.ByteWriter;
import com.um.youpai.net.DevServer;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.request.BaseRequest;
import com.um.youpai.util.StorageUtil;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

/**
 * Asks for the latest release: sends this version's code, name and channel; the reply carries
 * sequence, code and message, then (code 0) the latest version code, its name, package URL and
 * description.
 */
class VersionRequest extends BaseRequest {

	VersionRequest(int token, ResultCallback callback) {
		super(token, callback);
	}

	@Override
	public String getUrl() throws MalformedURLException {
		return new URL("http", DevServer.host, DevServer.port,
				StorageUtil.concat("/Soft/CheckVersion.aspx", "?", ApiParams.getVersion())).toString();
	}

	@Override
	protected void prepareRequest() {
		ByteWriter w = new ByteWriter();
		w.writeInt(AppConfig.appVersionCode);
		w.writeString(AppConfig.appVersionName);
		w.writeString(AppConfig.channelName);
		payload = w.toByteArray();
	}

	@Override
	protected void parseResult() {
		if (result instanceof ByteBuffer) {
			ByteBuffer b = (ByteBuffer) result;
			sequence = b.getInt();
			resultCode = b.getInt();
			resultMsg = read(b, charset);
			if (resultCode == 0) {
				resultBundle.putInt("version_code", b.getInt());
				resultBundle.putString("version_name", read(b, charset));
				resultBundle.putString("apk_url", read(b, charset));
				resultBundle.putString("description", read(b, charset));
			}
			resultBundle.putInt("result_code", resultCode);
			resultBundle.putString("result_msg", resultMsg);
		}
	}

	/** A 4-byte length, then that many bytes of text; null for a length of 0. */
	static String read(ByteBuffer b, String charset) {
		int len = b.getInt();
		if (len <= 0 || len > b.remaining()) {
			return null;
		}
		byte[] bytes = new byte[len];
		b.get(bytes);
		try {
			return new String(bytes, charset);
		} catch (UnsupportedEncodingException e) {
			return new String(bytes);
		}
	}
}
