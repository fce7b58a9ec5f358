/*
 * Uploads a picture with its cover and metadata, then moves the local files into the app's caches.
 * prepareRequest writes the text fields, the raw bytes read from localPath and coverPath, and the
 * account fields. parseResult builds a PhotoInfo from the reply and the request's own fields,
 * copies the image into picDir, creates a thumbnail in thumbDir and moves the cover into coverDir.
 * Whatever the outcome, it then notifies MessageCenter with the PhotoInfo, which is null when the
 * reply was missing or reported failure.
 */
package com.um.youpai.request;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.youpai.App;
import com.um.youpai.mgr.MessageCenter;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

import com.um.youpai.net.ApiParams;
import com.um.youpai.net.DevServer;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.net.TlvReader;
import com.um.youpai.net.TlvWriter;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.util.BitmapUtil;
import com.um.youpai.util.DateUtils2;
import com.um.youpai.util.FileNameUtil;
import com.um.youpai.util.PathConfig;
import com.um.youpai.util.StringUtils;
import com.um.youpai.util.StorageUtil;

public class UploadRequest extends BaseRequest {
	private final int tagFirst = 1;
	private final int tagSecond = 2;
	private final int tagThird = 3;
	private final int tagFourth = 4;
	private final int tagFifth = 5;
	private final int tagSixth = 6;
	private final int tagSeventh = 7;
	private final int tagEighth = 8;
	private final int tagNinth = 9;
	private final int tagSixteenth = 0x10;
	private final int tagSeventeenth = 0x11;
	
	/**
	 * These have the same numeric values as tagFourth, tagEighth, tagNinth, tagSixteenth and
	 * tagSeventeenth, but are used to read the reply's fields.
	 */
	private final int tagFourthAlt = 0x04;
	private final int tagEighthAlt = 0x08;
	private final int tagNinthAlt = 0x09;
	private final int tagSixteenthAlt = 0x10;
	private final int tagSeventeenthAlt = 0x11;
	private final int tagEighteenth = 0x12;

	private String latitude;
	private String longitude;
	private String filePath;
	private String fileName;
	private String thumbPath;
	private String title;
	private String localPath;
	private String description;
	private String coverPath;
	private String address;
	private int duration;
	private int privacy;

	public UploadRequest(String filePath, String fileName, String thumbPath,
			String title, String localPath, String description,
			String coverPath, int duration, String latitude, String longitude,
			String address, int privacy, int token, ResultCallback callback) {
		super(token, callback);
		this.filePath = filePath;
		this.fileName = fileName;
		this.thumbPath = thumbPath;
		this.title = title;
		this.localPath = localPath;
		this.description = description;
		this.coverPath = coverPath;
		this.duration = duration;
		this.latitude = latitude;
		this.longitude = longitude;
		this.address = address;
		this.privacy = privacy;
	}

	@Override
	public String getUrl() throws MalformedURLException {
		URL url = new URL("http", DevServer.host, DevServer.port,
				StorageUtil.concat("/TimeAxis/t_upload.aspx", "?",
						ApiParams.getVersion()));
		return url.toString();
	}

	@Override
	protected void prepareRequest() {
		TlvWriter writer = new TlvWriter();
		writer.writeString(tagFirst, filePath);
		writer.writeString(tagSecond, fileName);
		writer.writeString(tagThird, title);
		// The whole file is read into memory and embedded in the payload; the cover under tag 6 is
		// handled the same way.
		writer.writeBytes(tagFourth, PathConfig.readBytes(localPath));
		writer.writeString(tagFifth, description);
		writer.writeBytes(tagSixth, PathConfig.readBytes(coverPath));
		writer.writeInt(tagSeventh, duration);
		writer.writeString(tagEighth, latitude);
		writer.writeString(tagNinth, longitude);
		writer.writeInt(tagSixteenth, privacy);
		writer.writeString(tagSeventeenth, address);
		writer.writeString(tagAppId, App.getInstance().getAccount().getLoginId());
		writer.writeString(tagUserId, App.getInstance().getAccount().getLoginPsd());
		payload = writer.toByteArray();
		// Clears the inherited encrypted flag for this request.
		encrypted = false;
	}

	@Override
	protected void parseResult() {
		PhotoInfo pinfo = null;
		if (result != null && result instanceof ByteBuffer) {
			ByteBuffer bff = (ByteBuffer) result;

			TlvReader reader = new TlvReader();
			reader.load(bff, charset);
			sequence = reader.getInt(tagFirst);
			resultCode = reader.getInt(tagSecond);
			resultMsg = reader.getString(tagThird);
			if (resultCode == 0) {
				pinfo = new PhotoInfo();
				pinfo.rank = reader.getInt(tagFourthAlt);
				pinfo.path = reader.getString(tagEighthAlt);
				pinfo.mimeType = reader.getString(tagNinthAlt);
				pinfo.address = reader.getString(tagSixteenthAlt);
				pinfo.dateAdded = DateUtils2.parseTime(
						reader.getString(tagSeventeenthAlt),
						"yyyy-MM-dd HH:mm:ss");
				// These fields come from the request, not the reply: fileName becomes title,
				// duration width, address description and privacy kind.
				pinfo.title = fileName;
				pinfo.width = duration;
				pinfo.description = address;
				pinfo.kind = privacy;
				
				// A null or non-numeric coordinate is caught. Longitude is assigned first, so a
				// bad latitude can leave longitude set and latitude at its default.
				try {
					pinfo.longitude = Double.valueOf(longitude);
					pinfo.latitude = Double.valueOf(latitude);
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					// The local image is copied to picDir under the file name taken from the
					// server path. The source is deleted only when it lies outside localDir.
					if (!TextUtils.isEmpty(pinfo.path)) {
						String targetPath = PathConfig.picDir
								+ FileNameUtil.getFileName(pinfo.path);
						PathConfig.copyFile(localPath, targetPath, true);
						if (!localPath.startsWith(PathConfig.localDir)) {
							PathConfig.deleteFile(localPath);
						}

						int rand = StringUtils.getThumbSize();
						// This local thumbPath hides the thumbPath field for the rest of the
						// block.
						String thumbPath = StringUtils.getThumbUrl(pinfo.path,
								rand);
						String targetCopy = PathConfig.thumbDir
								+ FileNameUtil.getFileName(thumbPath);
						// Compresses the copied image with a limit of 80 * 1024 = 81920 and rand
						// for both size arguments. The output is then copied into thumbDir under
						// the thumbnail URL's file name, and the temporary output is deleted.
						String fp = BitmapUtil.compressImage(targetPath, 80
								* 1024L, rand, rand);
						PathConfig.copyFile(fp, targetCopy, true);
						PathConfig.deleteFile(fp);
					}

					if (!TextUtils.isEmpty(pinfo.mimeType)) {
						String targetPath = PathConfig.coverDir
								+ FileNameUtil.getFileName(pinfo.mimeType);
						PathConfig.copyFile(coverPath, targetPath, true);
						PathConfig.deleteFile(coverPath);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				resultBundle.putSerializable("result_obj", pinfo);
			}
			resultBundle.putInt("result_code", resultCode);
			resultBundle.putString("result_msg", resultMsg);
		}
		// This runs even when result is not a ByteBuffer or the code is non-zero. In that case
		// listeners get type 2, the task token as KEY_CREATE_TIME and a null bean.
		Bundle data = new Bundle();
		data.putInt(MessageCenter.KEY_TYPE, 2);
		data.putInt(MessageCenter.KEY_CREATE_TIME, getToken());
		data.putSerializable(MessageCenter.KEY_BEAN, pinfo);
		MessageCenter.getInstance().notifyChange(data);
	}
}
