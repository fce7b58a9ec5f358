/*
 * Asks the Download endpoint for a material of a given type on behalf of an account and wraps the
 * reply in a DownloadResult. The body holds type, user type, login id and login password, in that
 * order. The reply holds sequence, code and message, then on code 0 a status and, only for status
 * 0 or 2, a path.
 */
package com.um.youpai.request;

import com.um.youpai.account.UserAccount;
import com.um.youpai.net.ApiParams;
import com.um.youpai.net.ByteWriter;
import com.um.youpai.net.DevServer;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.util.StorageUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

/***
 * 下载指定的正式素材
 */
public class SourceDownloadRequest extends BaseRequest {

	private int type = 0;
	private UserAccount account = null;
	
	public SourceDownloadRequest(int type, UserAccount account, int sequence, ResultCallback callback) {
		super(sequence, callback);
		this.type = type;
		this.account = account;
	}

	@Override
	public String getUrl() throws MalformedURLException {
		return new URL("http", 
					DevServer.host, 
					DevServer.port, 
					StorageUtil.joinStrings("/Source/Download.aspx", "?", ApiParams.getVersion())).toString();
	}

	@Override
	protected void prepareRequest() {
		ByteWriter writer = new ByteWriter();
		writer.writeInt(type);
		// account must be non-null when the request is prepared, since its getters are called
		// directly.
		writer.writeInt(account.getUserType());
		writer.writeString(account.getLoginId());
		writer.writeString(account.getLoginPsd());
		payload = writer.toByteArray();
	}

	@Override
	protected void parseResult() {
		if (result != null && result instanceof ByteBuffer) {
			ByteBuffer buffer = (ByteBuffer)result;
			sequence	= buffer.getInt();
			resultCode	= buffer.getInt();
			resultMsg	= readString(buffer, charset);
			if (resultCode == 0) {
				int status =  buffer.getInt();
				String path = "";
				// For other statuses no path field is read, so the path stays empty and isSuccess
				// returns false.
				if (status == 2 || 
						status == 0) {
					path = readString(buffer, charset);
				}
				DownloadResult dr = new DownloadResult(status, path);
				resultBundle.putSerializable("result_obj", dr);
			}
			resultBundle.putInt("result_code", resultCode);
			resultBundle.putString("result_msg", resultMsg);
		}
	}
}
