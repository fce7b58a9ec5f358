/*
 * Fetches a user's profile. prepareRequest writes the account fields and the requested userId
 * under tag 1, and parseResult maps the reply into a DisplaySettings object. Tags 1 to 3 of the
 * reply give the sequence, result code and message. On code 0, the six fields under tags 0x10 to
 * 0x15 fill the object.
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
import com.um.youpai.album.model.DisplaySettings;
import com.um.youpai.util.StorageUtil;

public class UserInfoRequest extends BaseRequest {
	private final int tagFirst = 1;
	private final int tagNickname = 0x10;
	private final int tagSignature = 0x11;
	private final int tagGender = 0x12;
	private final int tagBirthday = 0x13;
	private final int tagCity = 0x14;
	private final int tagAvatar = 0x15;

	private String userId;

	public UserInfoRequest(String userId, int token, ResultCallback callback) {
		super(token, callback);
		this.userId = userId;
	}

	@Override
	public String getUrl() throws MalformedURLException {
		URL url = new URL("http", DevServer.host, DevServer.port,
				StorageUtil.concat("/User/getuserinfo.aspx", "?",
						ApiParams.getVersion()));
		return url.toString();
	}

	@Override
	protected void prepareRequest() {
		TlvWriter writer = new TlvWriter();
		writer.writeString(tagAppId, App.getInstance().getAccount().getLoginId());
		writer.writeString(tagUserId, App.getInstance().getAccount().getLoginPsd());
		// Tag 1 carries the userId in the request, while in the reply the same tag is read as the
		// sequence number.
		writer.writeString(tagFirst, userId);
		payload = writer.toByteArray();
	}

	@Override
	protected void parseResult() {
		if ((result != null) && (result instanceof ByteBuffer)) {
			ByteBuffer bff = (ByteBuffer) result;

			TlvReader reader = new TlvReader();
			reader.load(bff, charset);
			sequence = reader.getInt(tagFirst);
			resultCode = reader.getInt(2);
			resultMsg = reader.getString(3);
			if (resultCode == 0) {
				DisplaySettings ds = new DisplaySettings();
				// wallpaper is set from the requested userId, not from the reply; the other fields
				// follow tags 0x10 through 0x15 in order.
				ds.wallpaper = userId;
				ds.sortName = reader.getString(tagNickname);
				ds.sortOrder = reader.getString(tagSignature);
				ds.sortMode = reader.getInt(tagGender);
				ds.viewMode = reader.getInt(tagBirthday);
				ds.columns = reader.getInt(tagCity);
				ds.zoom = reader.getInt(tagAvatar);
				resultBundle.putSerializable("result_obj", ds);
			}
			// The code and message are stored on every decoded reply; result_obj is stored only on
			// success.
			resultBundle.putInt("result_code", resultCode);
			resultBundle.putString("result_msg", resultMsg);
		}
	}
}
