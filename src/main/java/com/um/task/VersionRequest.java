/*
 * Builds the dev-server version check: prepareRequest packs the installed app's version code,
 * version name and channel into the payload, and parseResult reads the binary reply into
 * resultBundle, adding the release fields only when the reply code is 0.
 */
package com.um.task;

import com.um.crash.AppConfig;
import com.um.youpai.net.ApiParams;
import com.um.youpai.net.ByteWriter;
import com.um.youpai.net.DevServer;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.request.BaseRequest;
import com.um.youpai.util.StorageUtil;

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
		// The write order sets the payload layout: one int, then two strings.
		payload = w.toByteArray();
	}

	@Override
	protected void parseResult() {
		// A reply that is not a ByteBuffer leaves sequence, resultCode and resultBundle untouched.
		if (result instanceof ByteBuffer) {
			ByteBuffer b = (ByteBuffer) result;
			sequence = b.getInt();
			resultCode = b.getInt();
			resultMsg = readString(b, charset);
			// Each get advances the buffer, so the reads must follow the reply layout exactly; the
			// four release fields are read only for code 0.
			if (resultCode == 0) {
				resultBundle.putInt("version_code", b.getInt());
				resultBundle.putString("version_name", readString(b, charset));
				resultBundle.putString("apk_url", readString(b, charset));
				resultBundle.putString("description", readString(b, charset));
			}
			// Code and message are stored for every parsed reply, successful or not.
			resultBundle.putInt("result_code", resultCode);
			resultBundle.putString("result_msg", resultMsg);
		}
	}
}
