/*
 * Sends a weibo id and a platform id to the DelWeiboInfo endpoint and reads back a plain status
 * reply. The body is a ByteWriter stream holding the string and then the int. The reply is read in
 * a fixed order as sequence, result code and message, and only the code and message are copied
 * into resultBundle for the caller.
 */
package com.um.youpai.request;

import com.um.youpai.net.ByteWriter;
import com.um.youpai.net.ApiParams;
import com.um.youpai.net.DevServer;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.util.StorageUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

/**
 * 删除第三方原始数据
 *
 */
public class DeleteWeiboInfoRequest extends BaseRequest {

	private String weiboId = "";
	private int platformId = 0;
	
	public DeleteWeiboInfoRequest(String weiboId, int platformId, int sequence, ResultCallback callback) {
		super(sequence, callback);
		this.weiboId = weiboId;
		this.platformId = platformId;
	}

	@Override
	public String getUrl() throws MalformedURLException {
		return new URL("http", 
				DevServer.host, 
				DevServer.port, 
				StorageUtil.joinStrings("/Share/DelWeiboInfo.aspx", "?", ApiParams.getVersion())).toString();
	}

	@Override
	protected void prepareRequest() {
		ByteWriter writer = new ByteWriter();
		writer.writeString(weiboId);
		writer.writeInt(platformId);
		payload = writer.toByteArray();
	}

	@Override
	protected void parseResult() {
		// The reply has no field tags, so the three reads must stay in this order; a null or
		// non-ByteBuffer result leaves resultBundle untouched.
		if (result != null && result instanceof ByteBuffer) {
			ByteBuffer buffer = (ByteBuffer)result;
			sequence	= buffer.getInt();
			resultCode	= buffer.getInt();
			resultMsg	= readString(buffer, charset);
			resultBundle.putInt("result_code", resultCode);
			resultBundle.putString("result_msg", resultMsg);
		}		
	}
}
