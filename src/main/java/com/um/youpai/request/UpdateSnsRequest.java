/*
 * Sends an SNS update. prepareRequest writes snsType as an int under tag 1, snsContent under tag 2
 * and the account fields. parseResult reads only the sequence, result code and message from the
 * reply, so callers get result_code and result_msg but no result_obj.
 */
package com.um.youpai.request;

import com.um.youpai.App;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

import com.um.youpai.net.ApiParams;
import com.um.youpai.net.DevServer;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.net.TlvReader;
import com.um.youpai.net.TlvWriter;
import com.um.youpai.util.StorageUtil;

public class UpdateSnsRequest extends BaseRequest {
	private final int tagFirst = 1;
	private final int tagSecond = 2;
	private int snsType;
	private String snsContent;
	
	public UpdateSnsRequest(int snsType, String snsContent, int token,
			ResultCallback callback) {
		super(token, callback);
		this.snsType = snsType;
		this.snsContent = snsContent;
	}
	@Override
	public String getUrl() throws MalformedURLException {
		URL url = new URL("http", DevServer.host, DevServer.port,
				StorageUtil.concat("/TimeAxis/t_updateSns.aspx", "?",
						ApiParams.getVersion()));
		return url.toString();
	}
	@Override
	protected void prepareRequest() {
		TlvWriter writer = new TlvWriter();
		writer.writeInt(tagFirst, snsType);
		writer.writeString(tagSecond, snsContent);
		writer.writeString(tagAppId, App.getInstance().getAccount().getLoginId());
		writer.writeString(tagUserId, App.getInstance().getAccount().getLoginPsd());
		payload = writer.toByteArray();
	}
	@Override
	protected void parseResult() {
		if ((result != null) && (result instanceof ByteBuffer)) {
			ByteBuffer bff = (ByteBuffer) result;

			TlvReader reader = new TlvReader();
			reader.load(bff, charset);
			// Tag 1 is read back as the sequence number and tag 2 as the result code, reusing the
			// request's tag constants; tag 3 is the message.
			sequence = reader.getInt(tagFirst);
			resultCode = reader.getInt(tagSecond);
			resultMsg = reader.getString(3);

			resultBundle.putInt("result_code", resultCode);
			resultBundle.putString("result_msg", resultMsg);
		}
	}
}
