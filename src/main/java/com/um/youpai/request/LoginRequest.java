/*
 * Logs a user in and, on success, makes the returned account the app's current one. The request
 * sends a fixed request type with the account's user type, login id and password. parseResult
 * reads the profile fields, builds a UserAccount, saves it, closes two databases and records the
 * current id. It then queues a profile request with a fixed group list and starts the notification
 * service. The constructor that was used decides where the stored password and flags come from.
 */
package com.um.youpai.request;

import android.content.Intent;
import android.text.TextUtils;

import com.um.youpai.App;
import com.um.youpai.account.UserAccount;
import com.um.youpai.dao.DatabaseManager;
import com.um.youpai.dao.UserDao;
import com.um.youpai.net.ApiParams;
import com.um.youpai.net.ByteWriter;
import com.um.youpai.net.DevServer;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.service.NotificationService;
import com.um.youpai.util.PrefsUtil;
import com.um.youpai.util.StorageUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class LoginRequest extends BaseRequest {

	private UserAccount account;
	private String userName;
	private String password;
	private boolean savePassword;
	private boolean autoLogin;

	/**
	 * Never changed in this class, so it is always written first as 1.
	 */
	private int requestType = 1;

	public LoginRequest(UserAccount account, int sequence, ResultCallback callback) {
		super(sequence, callback);
		this.account = account;
	}

	public LoginRequest(String userName, String password,
			boolean savePassword, boolean autoLogin, int sequence, ResultCallback callback) {
		// The profile-based constructor runs first; the four fields set after it are the ones
		// parseResult tests.
		this(new UserAccount(userName, password, savePassword, autoLogin), sequence, callback);
		this.userName = userName;
		this.password = password;
		this.savePassword = savePassword;
		this.autoLogin = autoLogin;
	}

	@Override
	public String getUrl() throws MalformedURLException {
		URL url = new URL("http", DevServer.host, DevServer.port,
				StorageUtil.join("/User/Login.aspx", "?", ApiParams
						.getVersion()));

		return url.toString();
	}

	@Override
	protected void prepareRequest() {
		ByteWriter writer = new ByteWriter();
		writer.writeInt(requestType);
		writer.writeInt(account.getUserType());
		writer.writeString(account.getLoginId());
		writer.writeString(account.getLoginPsd());

		payload = writer.toByteArray();
	}

	@Override
	protected void parseResult() {
		if (result != null && result instanceof ByteBuffer) {
			ByteBuffer buffer = (ByteBuffer)result;
			
			sequence = buffer.getInt();
			resultCode = buffer.getInt();
			resultMsg = readString(buffer, charset);
			
			if (resultCode == 0) {
				// 解析用户帐号信息
				String loginId = readString(buffer, charset);
				String umId = readString(buffer, charset);
				String email = readString(buffer, charset);
				String phone = readString(buffer, charset);
				String headPortrait = readString(buffer, charset);
				String nickName = readString(buffer, charset);
				
				UserAccount account = null;
				// When both are empty, the account-only constructor was used, so the password,
				// user type and flags are kept from the passed account. Otherwise they come from a
				// temporary account rebuilt from the server's login id and the typed password.
				if (TextUtils.isEmpty(userName) && TextUtils.isEmpty(password)) {
					account = UserAccount.create(umId, phone, email, loginId, nickName, headPortrait, this.account.getLoginPsd(), this.account.getUserType(), this.account.getLastLoginType(), this.account.getFlags());
				} else {
					UserAccount tmp = new UserAccount(loginId, password, savePassword, autoLogin);
					account = UserAccount.create(umId, phone, email, loginId, nickName, headPortrait, tmp.getLoginPsd(), tmp.getUserType(), this.account.getLastLoginType(), tmp.getFlags());
				}
				
				App.getInstance().setAccount(account);
				new UserDao().saveUser(account);
				// Both databases are closed only after saveUser has written the account.
				DatabaseManager.getInstance().closeDatabase("Account");
				DatabaseManager.getInstance().closeCurrentDatabase();
				PrefsUtil.put("moka", "currentID", umId);
				
				// The group list is built locally, not read from the reply.
				String gids=sendRequest();
				// It is passed a null callback, so no caller is notified of this follow-up
				// request's result.
				WeiboInfoRequest userInfoRequest=new WeiboInfoRequest(umId, gids, IdGenerator.nextId(), null);
				RequestManager.getInstance().enqueue(userInfoRequest);
				
				// 启动获取通知消息Service
				Intent service = new Intent(App.getInstance(), NotificationService.class);
				App.getInstance().startService(service);
			}

			resultBundle.putInt("result_code", resultCode);
			resultBundle.putString("result_msg", resultMsg);
		}
	}
	
	/**
	 * Joins the fixed ids with commas, with no comma before the first, which gives the string
	 * 1,2,5,3.
	 */
	public static String sendRequest(){
		ArrayList<String> gidList = new ArrayList<String>();
		gidList.add("1");
		gidList.add("2");
		gidList.add("5");
		gidList.add("3");
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<gidList.size();i++){
			if(i==0){
				sb.append(gidList.get(i));
			}else{
				sb.append(","+gidList.get(i));
			}
		}
		String gids=sb.toString();
		
		return gids;
	}

}
