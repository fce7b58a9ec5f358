/*
 * Fetches a user's bound share tokens from the GetWeiboInfo endpoint and replaces the locally
 * stored tokens with them. The body is the user id and then the user name. On result code 0,
 * stored tokens for platform ids 1 to 6 and 11 to 13 are cleared first. Then each returned record
 * is parsed into the token bean for its platform id, and it is either saved or, if already
 * expired, reported through a queued DeleteWeiboInfoRequest. Records with other platform ids are
 * read and then dropped.
 */
package com.um.youpai.request;

import android.util.Log;

import com.open.share.ShareManager;
import com.open.share.renren.RenrenTokenBean;
import com.open.share.sina.SinaTokenBean;
import com.open.share.tencent.TenTokenBean;
import com.open.share.util.TokenStore;
import com.um.youpai.App;
import com.um.youpai.net.ApiParams;
import com.um.youpai.net.ByteWriter;
import com.um.youpai.net.DevServer;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.util.StorageUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

/**
 * 获取用户的微薄绑定信息，用于分享。
 *
 */
public class WeiboInfoRequest extends BaseRequest {

	private String userId = "";	// 用户帐号
	private String userName = "";	// 用户姓名
	
	public WeiboInfoRequest(String userId, String userName, int sequence, ResultCallback callback) {
		super(sequence, callback);
		this.userId = userId;
		this.userName = userName;
	}

	@Override
	public String getUrl() throws MalformedURLException {
		return new URL("http", 
					DevServer.host, 
					DevServer.port, 
					StorageUtil.joinStrings("/Share/GetWeiboInfo.aspx", "?", ApiParams.getVersion())).toString();
	}

	@Override
	protected void prepareRequest() {
		ByteWriter writer = new ByteWriter();
		writer.writeString(userId);
		writer.writeString(userName);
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
				// The count is read before the clears, so the buffer position is at the first
				// record when the loop starts.
				int size = buffer.getInt();
				
				// Clearing happens before any record is read, so a platform the server does not
				// list ends with no stored token; ids 4, 6, 11, 12 and 13 are cleared here but
				// never saved below.
				TokenStore.clear(App.getInstance(), ShareManager.getInstance().getTokenKey(1));
				TokenStore.clear(App.getInstance(), ShareManager.getInstance().getTokenKey(2));
				TokenStore.clear(App.getInstance(), ShareManager.getInstance().getTokenKey(5));
				TokenStore.clear(App.getInstance(), ShareManager.getInstance().getTokenKey(3));
				
				TokenStore.clear(App.getInstance(), ShareManager.getInstance().getTokenKey(4));
				TokenStore.clear(App.getInstance(), ShareManager.getInstance().getTokenKey(6));
				TokenStore.clear(App.getInstance(), ShareManager.getInstance().getTokenKey(11));
				TokenStore.clear(App.getInstance(), ShareManager.getInstance().getTokenKey(12));
				TokenStore.clear(App.getInstance(), ShareManager.getInstance().getTokenKey(13));
				
				
				for (int i = 0; i < size; i++) {
					int platformId = buffer.getInt();
					// A null token string is replaced by an empty one, so the length log and the
					// parse call receive a non-null string.
					String tokenData = readString(buffer, charset);
					if (tokenData == null)
						tokenData = "";
					// Only the length of the token data is logged, not its content.
					Log.v("OpenGetToken SNSPlatform:" + platformId, "TokenData length:" + tokenData.length());
					// Platform 1 uses SinaTokenBean, platforms 2 and 3 use TenTokenBean, and
					// platform 5 uses RenrenTokenBean. Each branch loads the stored bean, parses
					// the server data into a fresh bean, and compares its expiry with the current
					// time in milliseconds.
					if (platformId == 1) {
						SinaTokenBean token = new SinaTokenBean();
						TokenStore.load(App.getInstance(), ShareManager.getInstance().getTokenKey(platformId), token);
						SinaTokenBean scopeToken = new SinaTokenBean();
						scopeToken.parse(tokenData);
						
						// When expires_in is not later than now, the binding is reported for
						// deletion instead of saved; the DeleteWeiboInfoRequest gets a new id from
						// IdGenerator and no callback.
						if (scopeToken.expires_in <= System.currentTimeMillis()) {
							DeleteWeiboInfoRequest dr = new DeleteWeiboInfoRequest(
								App.getInstance().getAccount().getUmId(), platformId, IdGenerator.nextId(), null);
							RequestManager.getInstance().enqueue(dr);
						} else {
							TokenStore.save(App.getInstance(), ShareManager.getInstance().getTokenKey(platformId), scopeToken);
						}
						
					} else if (platformId == 2) {
						TenTokenBean token = new TenTokenBean();
						TokenStore.load(App.getInstance(), ShareManager.getInstance().getTokenKey(platformId), token);
						TenTokenBean scopeToken = new TenTokenBean();
						scopeToken.parse(tokenData);
						
						if (scopeToken.expires_in <= System.currentTimeMillis()) {
							DeleteWeiboInfoRequest dr = new DeleteWeiboInfoRequest(
								App.getInstance().getAccount().getUmId(), platformId, IdGenerator.nextId(), null);
							RequestManager.getInstance().enqueue(dr);
						} else {
							TokenStore.save(App.getInstance(), ShareManager.getInstance().getTokenKey(platformId), scopeToken);
						}
						
					} else if (platformId == 5) {

						RenrenTokenBean token = new RenrenTokenBean();
						TokenStore.load(App.getInstance(), ShareManager.getInstance().getTokenKey(platformId), token);
						RenrenTokenBean scopeToken = new RenrenTokenBean();
						scopeToken.parse(tokenData);
						
						// This bean's expiry is checked through session_expires_in instead of
						// expires_in.
						if (scopeToken.session_expires_in <= System.currentTimeMillis()) {
							DeleteWeiboInfoRequest dr = new DeleteWeiboInfoRequest(
								App.getInstance().getAccount().getUmId(), platformId, IdGenerator.nextId(), null);
							RequestManager.getInstance().enqueue(dr);
						} else {
							TokenStore.save(App.getInstance(), ShareManager.getInstance().getTokenKey(platformId), scopeToken);
						}
						
					} else if (platformId == 3) {
						
						TenTokenBean token = new TenTokenBean();
						TokenStore.load(App.getInstance(), ShareManager.getInstance().getTokenKey(platformId), token);
						TenTokenBean scopeToken = new TenTokenBean();
						scopeToken.parse(tokenData);
						
						if (scopeToken.expires_in <= System.currentTimeMillis()) {
							DeleteWeiboInfoRequest dr = new DeleteWeiboInfoRequest(
								App.getInstance().getAccount().getUmId(), platformId, IdGenerator.nextId(), null);
							RequestManager.getInstance().enqueue(dr);
						} else {
							TokenStore.save(App.getInstance(), ShareManager.getInstance().getTokenKey(platformId), scopeToken);
						}
					}
				}
			}
			// These two keys are filled for any ByteBuffer reply, including replies with non-zero
			// codes.
			resultBundle.putInt("result_code", resultCode);
			resultBundle.putString("result_msg", resultMsg);
		}		
	}
}
