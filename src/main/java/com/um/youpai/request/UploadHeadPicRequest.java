/*
 * Uploads a new avatar image and an optional nickname, then updates the current account.
 * prepareRequest sends the account, nickname, image bytes and file extension as tagged fields. On
 * success, parseResult takes the server's avatar name and writes the image into the head directory
 * under a file name derived from that name. It then saves a rebuilt account in which any empty new
 * value falls back to the current account's value.
 */
package com.um.youpai.request;

import android.text.TextUtils;

import com.um.youpai.App;
import com.um.youpai.account.UserAccount;
import com.um.youpai.dao.UserDao;
import com.um.youpai.net.ApiParams;
import com.um.youpai.net.DevServer;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.net.TlvReader;
import com.um.youpai.net.TlvWriter;
import com.um.youpai.util.FileNameUtil;
import com.um.youpai.util.PathConfig;
import com.um.youpai.util.StorageUtil;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

public class UploadHeadPicRequest extends BaseRequest {

	private String account;
	private String nickname;
	private String imageExtension;
	private byte[] imageBytes;

	/**
	 * Tag 4 carries the file extension in the request and the avatar name in the reply.
	 */
	private final int tagAccount = 1;
	private final int tagNickname = 2;
	private final int tagImage = 3;
	private final int tagHead = 4;

	public UploadHeadPicRequest(String account, String nickname, String imageExtension,
			byte[] imageBytes, int sequence, ResultCallback callback) {
		super(sequence, callback);
		this.account = account;
		this.nickname = nickname;
		this.imageExtension = imageExtension;
		this.imageBytes = imageBytes;
	}

	@Override
	public String getUrl() throws MalformedURLException {
		URL url = new URL("http", DevServer.host, DevServer.port,
				StorageUtil.join("/User/uploadHeadpic.aspx", "?", ApiParams
						.getVersion()));

		return url.toString();
	}

	@Override
	protected void prepareRequest() {
		TlvWriter writer = new TlvWriter();
		writer.writeString(tagAccount, account);
		writer.writeString(tagNickname, nickname);
		writer.writeBytes(tagImage, imageBytes);
		writer.writeString(tagHead, imageExtension);

		payload = writer.toByteArray();
	}

	@Override
	protected void parseResult() {
		if (this.result != null && this.result instanceof ByteBuffer) {
			ByteBuffer buffer = (ByteBuffer) this.result;
			TlvReader reader = new TlvReader();
			reader.load(buffer, charset);

			sequence = reader.getInt(1);
			resultCode = reader.getInt(2);
			resultMsg = reader.getString(3);

			if (resultCode == 0) {
				String headPortrait = reader.getString(tagHead);
				
				String loginId = null;
				// The variable loginId holds the new nickname. It fills the fifth argument of
				// UserAccount.create, which is the slot LoginRequest fills with the nickname.
				if (!TextUtils.isEmpty(nickname)) {
					loginId = nickname;
				}

				String localHead = null;
				// With no image bytes, nothing is written and the current avatar is kept.
				if (imageBytes != null) {
					String path = PathConfig.headDir
							+ FileNameUtil.toFileName(headPortrait);

					// The file is written only if its path resolves inside the head directory.
					// Otherwise localHead stays null and the old avatar is kept.
					if (isInsideDir(String.valueOf(PathConfig.headDir), path)) {
						PathConfig.ensureDir(path);
						PathConfig.writeFile(path, imageBytes, 0, imageBytes.length);
						localHead = headPortrait;
					}
				}

				if (TextUtils.isEmpty(loginId))
					loginId = App.getInstance().getAccount().getLoginId();

				if (TextUtils.isEmpty(localHead))
					localHead = App.getInstance().getAccount()
							.getHeadPortrait();

				UserAccount account = UserAccount.create(App.getInstance()
						.getAccount().getUmId(), App.getInstance().getAccount()
						.getPhone(), App.getInstance().getAccount().getEmail(),
						App.getInstance().getAccount().getUserName(),
						loginId, localHead, App.getInstance().getAccount()
								.getLoginPsd(), App.getInstance().getAccount()
								.getUserType(), App.getInstance().getAccount()
								.getLastLoginType(), App.getInstance()
								.getAccount().getFlags());

				// The account is saved to the database before it becomes the app's account.
				new UserDao().saveUser(account);
				App.getInstance().setAccount(account);
				resultBundle.putSerializable("result_obj", headPortrait);
			}

			resultBundle.putInt("result_code", resultCode);
			resultBundle.putString("result_msg", resultMsg);
		}
	}

	/**
	 * Resolves both paths canonically, so dot segments and symbolic links are resolved, then
	 * requires the target to begin with the base plus a separator. A target equal to the base
	 * itself fails, and any IOException yields false.
	 */
	private static boolean isInsideDir(String baseDir, String path) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

}
