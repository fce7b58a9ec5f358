/*
 * Fetches share settings from the GetTheme endpoint with no body and saves them to preferences.
 * The reply is read by position: sequence, code and message, then on code 0 an open-theme string,
 * a count of per-platform records, a default share string and a server time. Platform records are
 * first collected as PlatformShareSetting objects and then written under keys built from each id.
 */
package com.um.youpai.request;

import com.um.youpai.net.ApiParams;
import com.um.youpai.net.DevServer;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.util.DateUtils2;
import com.um.youpai.util.PrefsUtil;
import com.um.youpai.util.StorageUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 *  获取分享的配置属性，以及服务器时间和默认分享字符串。
 *
 */
public class ShareThemeRequest extends BaseRequest {
	
	public ShareThemeRequest(int sequence, ResultCallback callback) {
		super(sequence, callback);
	}

	@Override
	public String getUrl() throws MalformedURLException {
		return new URL("http", 
				DevServer.host, 
				DevServer.port, 
				StorageUtil.joinStrings("/Share/GetTheme.aspx", "?", ApiParams.getVersion())).toString();
	}

	@Override
	protected void prepareRequest() {
	}

	@Override
	protected void parseResult() {
		if (result != null && result instanceof ByteBuffer) {
			ByteBuffer buffer = (ByteBuffer)result;
			// Fields carry no tags, so each read must match the server order exactly; one read out
			// of place shifts every later field.
			sequence	= buffer.getInt();
			resultCode	= buffer.getInt();
			resultMsg	= readString(buffer, charset);
			if (resultCode == 0) {
				String openTheme = readString(buffer, charset);
				if (openTheme != null)
					PrefsUtil.put("openshare_setting_dynamic", "opentheme", openTheme);
				
				ArrayList<PlatformShareSetting> list = new ArrayList<PlatformShareSetting>();
				// Each record is an int id followed by three bytes, where a byte of 0 means true
				// and any other value means false; for example, bytes 0, 1, 0 give isFollow true,
				// isShow false and isBind true.
				int size = buffer.getInt();
				for (int i = 0; i < size; i++) {
					PlatformShareSetting pss = new PlatformShareSetting(this);
					pss.id		= buffer.getInt();
					pss.isFollow= buffer.get() == 0;
					pss.isShow  = buffer.get() == 0;
					pss.isBind  = buffer.get() == 0;
					list.add(pss);
				}
				for (PlatformShareSetting pss : list) {
					PrefsUtil.put("openshare_setting_dynamic", pss.id + "_isFollow", pss.isFollow);
					PrefsUtil.put("openshare_setting_dynamic", pss.id + "_isShow", pss.isShow);
					PrefsUtil.put("openshare_setting_dynamic", pss.id + "_isBind", pss.isBind);
				}
				// The server time string is parsed with the pattern yyyy-MM-dd HH:mm:ss before it
				// is saved under the moka preferences group.
				PrefsUtil.put("openshare_setting_dynamic", "defaultShareString", readString(buffer, charset));
				PrefsUtil.put("moka", "serverTime", DateUtils2.parseTime(readString(buffer, charset), "yyyy-MM-dd HH:mm:ss"));
			}
			resultBundle.putInt("result_code", resultCode);
			resultBundle.putString("result_msg", resultMsg);
		}
	}
}
