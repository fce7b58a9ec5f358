/*
 * Builds the feedback request for the development server. prepareRequest writes the user id, the
 * text and the app version name in that order into the inherited payload. parseResult reads the
 * reply back into resultBundle under result_code and result_msg, which FeedbackTask reads.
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
 * Sends the user's suggestion (user id, text, app version); the reply is sequence, code, message.
 */
class FeedbackRequest extends BaseRequest {

	private final String text;
	private final String userId;

	FeedbackRequest(int token, ResultCallback callback, String text, String userId) {
		super(token, callback);
		this.text = text;
		this.userId = userId;
	}

	@Override
	public String getUrl() throws MalformedURLException {
		return new URL("http", DevServer.host, DevServer.port,
				StorageUtil.concat("/Soft/Feedback.aspx", "?", ApiParams.getVersion())).toString();
	}

	@Override
	protected void prepareRequest() {
		ByteWriter w = new ByteWriter();
		w.writeString(userId);
		w.writeString(text);
		w.writeString(AppConfig.appVersionName);
		payload = w.toByteArray();
	}

	@Override
	protected void parseResult() {
		// A result that is not a ByteBuffer leaves the bundle unfilled. The reads must follow the
		// reply layout of sequence, code, then message.
		if (result instanceof ByteBuffer) {
			ByteBuffer b = (ByteBuffer) result;
			sequence = b.getInt();
			resultCode = b.getInt();
			resultMsg = readString(b, charset);
			resultBundle.putInt("result_code", resultCode);
			resultBundle.putString("result_msg", resultMsg);
		}
	}
}
