/*
 * Exchanges a stored third-party platform token for an account on the app's server and, on
 * success, completes a login on the same call path. The constructor reads the token for the
 * platform. prepareRequest packs it with the secret into a TLV body. parseResult decodes the
 * decrypted reply left by the base class. On a zero result code it runs a token-save request and a
 * login request, may fetch the platform profile and upload a head picture, and then stores the
 * account in the App, the user table and preferences.
 */
package com.um.youpai.net.account;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.open.share.ShareManager;
import com.open.share.renren.RenrenTokenBean;
import com.open.share.sina.SinaTokenBean;
import com.open.share.tencent.TenTokenBean;
import com.open.share.util.TokenStore;
import com.um.youpai.App;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.account.UserAccount;
import com.um.youpai.dao.DatabaseManager;
import com.um.youpai.dao.UserDao;
import com.um.youpai.net.ApiHost;
import com.um.youpai.net.ApiParams;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.net.TlvReader;
import com.um.youpai.net.TlvWriter;
import com.um.youpai.request.LoginRequest;
import com.um.youpai.request.SaveShareTokenRequest;
import com.um.youpai.request.UploadHeadPicRequest;
import com.um.youpai.util.AppConfig;
import com.um.youpai.util.FileNameUtil;
import com.um.youpai.util.PathConfig;
import com.um.youpai.util.PrefsUtil;
import com.um.youpai.util.StorageUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

public class AccountAuthRequest extends BaseAccountRequest {
	private int platform;
	private String accountId;
	private String accessToken;
	private String secret;
	
	private final int stateInit = 1;
	private final int stateLogin = 2;
	private final int stateSaved = 3;
	private final int stateFinish = 4;

    private final int stateRetry = 3;
    private final int stateDone = 4;
    private final int stateError = 6;
	
	public AccountAuthRequest(int platform, String secret, int requestId, ResultCallback callback) {
        super(requestId, callback);

        // Only platforms 1 and 2 are read here; for any other value the id and token stay empty
        // strings. The id takes the form uid@sina or openid@tencent, so uid 123 gives "123@sina".
        String accountId = "";
        String accessToken = "";
		switch (platform) {
		case 1:
			SinaTokenBean sinaTokenBean = new SinaTokenBean();
			TokenStore.load(App.getInstance(), ShareManager.getInstance().getTokenKey(1), sinaTokenBean);
			accountId = String.format("%s@%s", sinaTokenBean.uid, "sina");
			accessToken = sinaTokenBean.access_token;
			break;
		case 2:
			TenTokenBean tenTokenBean = new TenTokenBean();
			TokenStore.load(App.getInstance(), ShareManager.getInstance().getTokenKey(2), tenTokenBean);
			accountId = String.format("%s@%s", tenTokenBean.openid, "tencent");
			accessToken = tenTokenBean.access_token;
			break;
		
		}
		
		this.platform = platform;
		this.accountId = accountId;
		this.accessToken = accessToken;
		this.secret = secret;
	}
		
	@Override
	public String getUrl() throws MalformedURLException {
		// In debug builds the path gets a /UserApi3 prefix, and the API version from ApiParams is
		// appended after "?"; the same pattern is used by every request in this package.
		return new URL("http", ApiHost.host, ApiHost.port,
                StorageUtil.join(AppConfig.debugEnabled ? "/UserApi3" : "", "/ver2/acc/authAcc.aspx", "?", ApiParams.getVersion())).toString();
	}

	@Override
	protected void prepareRequest() {
		TlvWriter tw = new TlvWriter();
		// Tag 1 carries the constant 6 held in stateError, tags 2 and 3 the account id and token,
		// and tag 4 the secret as returned by getRegPsd on a UserAccount with an empty id.
		tw.writeInt(1, stateError);
		tw.writeString(2, accountId);
		tw.writeString(3, accessToken);
		tw.writeString(4, new UserAccount("", secret, true, true).getRegPsd());
		payload = tw.toByteArray();
	}

	
	@Override
	protected void parseResult() {
		// When result is null or not a ByteBuffer, nothing is written to resultBundle, so the
		// callback sees no result_code.
		if (result != null && result instanceof ByteBuffer) {
			ByteBuffer bb = (ByteBuffer) result;
			TlvReader tr = new TlvReader();
			tr.load(bb, charset);

			resultCode = tr.getInt(1); // 结果编码
			resultMessage = tr.getString(2);// 结果消息

			if (resultCode == 0) {
				// Tag 3 is the server id passed to every following request; tag 4 is read and
				// discarded.
				String umId = tr.getString(3);
				tr.getString(4);
				UserAccount account = new UserAccount(umId, secret, true, true);

				// SaveShareTokenRequest
				SaveShareTokenRequest tokenReq = new SaveShareTokenRequest(umId, platform, IdGenerator.nextId(), null);
				// The token save and the login run before the head check, so hasHead is read from
				// the App account as it stands after loginReq.run().
				tokenReq.run();

		        LoginRequest loginReq = new LoginRequest(account, 0, null);
		        loginReq.run();

		        String name = "";
				String head = "";
		        // With no current App account, hasHead is false and the profile is fetched from
		        // the platform.
		        boolean hasHead = App.getInstance().getAccount() != null ? !TextUtils.isEmpty(App.getInstance().getAccount().getHeadPortrait()) : false ;

		        if (!hasHead) {
					// ProfileUpdateCallback writes the fetched name and head into the saved token
					// bean, and the branches below load that bean again under the same platform
					// key to read them back.
					ShareManager.getInstance().createUserInfoTask(platform, new Bundle(), new ProfileUpdateCallback(this)).run();
					
					if (platform == 1) {
						SinaTokenBean sinaTokenBean = new SinaTokenBean();
						TokenStore.load(App.getInstance(), ShareManager.getInstance().getTokenKey(1), sinaTokenBean);
	
						name = sinaTokenBean.name;
						head = sinaTokenBean.head;
					}else if(platform == 2){
						TenTokenBean tenTokenBean = new TenTokenBean();
						TokenStore.load(App.getInstance(), ShareManager.getInstance().getTokenKey(2), tenTokenBean);
	
						name = tenTokenBean.name;
						head = tenTokenBean.head;
					}else if(platform == 5){
						RenrenTokenBean bean = new RenrenTokenBean();
						TokenStore.load(App.getInstance(), ShareManager.getInstance().getTokenKey(5), bean);
	
						name = bean.name;
						head = bean.head;
					}else if(platform == 3){
						TenTokenBean bean = new TenTokenBean();
						TokenStore.load(App.getInstance(), ShareManager.getInstance().getTokenKey(3), bean);
	
						name = bean.name;
						head = bean.head;
					}
		        	
		        	if (!TextUtils.isEmpty(head)){
						// The upload reads its bytes from the file at imageDir plus
						// toFileName(head). The loaded bitmap therefore serves only as a check
						// that loading succeeded and is recycled at once.
						Bitmap bitmap = ImageLoader.getInstance().loadBitmap(head, PathConfig.imageDir, "", false, 500, 500);
						if (bitmap != null) {
							bitmap.recycle();
							UploadHeadPicRequest uploadHeadPicRequest = new UploadHeadPicRequest(umId, name, "jpg", PathConfig.readBytes(PathConfig.imageDir + FileNameUtil.toFileName(head)), IdGenerator.nextId(), null);
				            uploadHeadPicRequest.run();
						}
		        	}
				}
				
		        UserAccount uAccount = App.getInstance().getAccount();
				// With hasHead, the nickname and portrait come from the current App account;
				// otherwise they come from the platform values, which stay empty if no branch
				// matched. The ninth argument is the constant 6.
				UserAccount acc = UserAccount.create(account.getLoginId(), "", "", account.getUserName(), hasHead?uAccount.getNickName() :name,
						hasHead?uAccount.getHeadPortrait() : head, account.getLoginPsd(), account.getUserType(), stateError, account.getFlags());
				
				
				App.getInstance().setAccount(acc);
				
				UserDao userDao = new UserDao();
				userDao.saveUser(acc);
				// Both the "Account" database and the current database are closed right after the
				// user is saved.
				DatabaseManager.getInstance().closeDatabase("Account");
				DatabaseManager.getInstance().closeCurrentDatabase();
				// 登录成功后，保存当前umid至配置文件
				PrefsUtil.putString("moka", "currentID", umId);
			}

			// result_code and result_msg are set for every decoded reply, including non-zero
			// codes.
			resultBundle.putInt("result_code", resultCode);
			resultBundle.putString("result_msg", resultMessage);
		}
	}

}
