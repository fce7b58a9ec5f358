/*
 * Synchronises the local time-axis table with the server. prepareRequest sends token2, syncTime
 * and the account fields. parseResult reads a nested TLV list of item updates and sorts them by
 * their status value. It then changes local storage through TimeLineDao: it deletes rows and
 * cached image files, marks or deletes audit failures, and updates the rest. Ids already reported
 * as text-audit failures are kept in a CacheStore file per user, so each one raises an alert only
 * once, and the SyncResult goes into result_obj.
 */
package com.um.youpai.request;

import com.um.youpai.App;
import com.um.youpai.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import com.um.youpai.dao.TimeLineDao;
import com.um.youpai.net.ApiParams;
import com.um.youpai.net.DevServer;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.net.TlvField;
import com.um.youpai.net.TlvReader;
import com.um.youpai.net.TlvWriter;
import com.um.youpai.util.CacheStore;
import com.um.youpai.util.FileNameUtil;
import com.um.youpai.util.PathConfig;
import com.um.youpai.util.StringUtils;
import com.um.youpai.util.StorageUtil;

public class TimeAxisSyncRequest extends BaseRequest {
	private final int tagFirst = 1;
	private final int tagSecond = 2;
	private final int tagPageSize = 0x0100;
	private final int tagListId = 0x1001;
	private final int tagListTitle = 0x1007;
	private final int tagListType = 0x1002;
	private final int tagListTime = 0x1003;
	private final int tagListState = 0x1004;
	private final int tagListFlag = 0x1005;
	private final int tagListExtra = 0x1006;
	private final int tagListAudit = 0x1008;

	private String token2;
	private String syncTime;
	private int audioType;

	public TimeAxisSyncRequest(String token2, String syncTime, int audioType,
			int token, ResultCallback callback) {
		super(token, callback);
		this.token2 = token2;
		this.syncTime = syncTime;
		this.audioType = audioType;
	}

	@Override
	public String getUrl() throws MalformedURLException {
		URL url = new URL("http", DevServer.host, DevServer.port,
				StorageUtil.concat("/TimeAxis/t_syn.aspx", "?",
						ApiParams.getVersion()));
		return url.toString();
	}

	@Override
	protected void prepareRequest() {
		TlvWriter writer = new TlvWriter();
		writer.writeString(tagFirst, token2);
		writer.writeString(tagSecond, syncTime);
		writer.writeString(tagAppId, App.getInstance().getAccount().getLoginId());
		writer.writeString(tagUserId, App.getInstance().getAccount().getLoginPsd());
		payload = writer.toByteArray();
	}

	@Override
	protected void parseResult() {
		if (result != null && result instanceof ByteBuffer) {
			ByteBuffer bff = (ByteBuffer) result;

			TlvReader reader = new TlvReader();
			reader.load(bff, charset);
			sequence = reader.getInt(tagFirst);
			resultCode = reader.getInt(tagSecond);
			resultMsg = reader.getString(3);
			if (resultCode == 0) {
				SyncResult sr = new SyncResult();
				StringBuilder picAlert = new StringBuilder();
				StringBuilder textAlert = new StringBuilder();

				// The cache key includes the account uid, so each user keeps a separate list of
				// reported text-failure ids. A missing entry starts an empty list.
				CacheStore store = new CacheStore();
				String fileName = PathConfig.auditDir + "/"
						+ "audit_failed_text_"
						+ App.getInstance().getAccount().getUid();
				ArrayList<Integer> failedIds = (ArrayList<Integer>) store
						.get(fileName);
				if (failedIds == null)
					failedIds = new ArrayList<Integer>();

				ArrayList<TimeLineUpdate> unfailedItems = new ArrayList<TimeLineUpdate>();

				byte[] buff = reader.getBytes(tagPageSize);
				if (buff != null && buff.length > 0) {
					ByteBuffer bf = ByteBuffer.allocate(buff.length);
					bf.put(buff);
					TlvReader rr = new TlvReader();
					rr.load(bf, charset);

					ArrayList<TlvField> id_s = rr.findAllEntries(tagListId);
					ArrayList<TlvField> type_s = rr.findAllEntries(tagListType);
					ArrayList<TlvField> time_s = rr.findAllEntries(tagListTime);
					ArrayList<TlvField> state_s = rr
							.findAllEntries(tagListState);
					ArrayList<TlvField> flag_s = rr.findAllEntries(tagListFlag);
					ArrayList<TlvField> extra_s = rr
							.findAllEntries(tagListExtra);
					ArrayList<TlvField> title_s = rr
							.findAllEntries(tagListTitle);
					ArrayList<TlvField> audit_s = rr
							.findAllEntries(tagListAudit);

					// The lists are joined by index, so every tag list must have at least as many
					// entries as the id list, or ArrayList.get throws.
					for (int i = 0; i < id_s.size(); i++) {
						TimeLineUpdate syncitem = new TimeLineUpdate();
						// The tags map as coded: the type text goes to text, time to
						// commentsCount, state to praiseCount, flag to praiseStatus, extra to sns,
						// title to status and the audit text to audit.
						syncitem.id = rr.getInt(id_s.get(i));
						syncitem.text = rr.getString(type_s.get(i));
						syncitem.commentsCount = rr.getInt(time_s.get(i));
						syncitem.praiseCount = rr.getInt(state_s.get(i));
						syncitem.praiseStatus = rr.getInt(flag_s.get(i));
						syncitem.sns = rr.getString(extra_s.get(i));
						syncitem.status = rr.getInt(title_s.get(i));
						syncitem.audit = rr.getString(audit_s.get(i));

						// Status 1 marks a deletion, 2 a picture audit failure and 3 a text audit
						// failure. Status 3 and every other value are still written back as
						// updates.
						if (syncitem.status == 1) {
							sr.deleteIds.add(syncitem.id);
						} else if (syncitem.status == 2) {
							sr.picFailIds.add(syncitem.id);
							picAlert.append(syncitem.audit + ",");
						} else if (syncitem.status == 3) {
							unfailedItems.add(syncitem);
							// Only ids not already in the cached list raise a new text alert. For
							// example, if the cache holds 7 and the reply has status 3 for 7 and
							// 9, only 9 is added to textFailIds.
							if (!failedIds.contains(syncitem.id)) {
								sr.textFailIds.add(syncitem.id);
								textAlert.append(syncitem.audit + ",");
							}
						} else {
							unfailedItems.add(syncitem);
						}
					}
				}
				String tableName;
				// audioType 2 selects t_p_voice; every other value, including 1, 4 and 5, selects
				// t_p.
				if (audioType == 1 || audioType == 4 || audioType == 5) {
					tableName = "t_p";
				} else if (audioType == 2) {
					tableName = "t_p_voice";
				} else {
					tableName = "t_p";
				}

				TimeLineDao dao = new TimeLineDao();
				// The picture URLs are read before the rows are deleted. For each URL, the
				// thumbnail under thumbDir and the full image under picDir are removed.
				if (sr.deleteIds.size() > 0) {
					String idStr = StringUtils.join(sr.deleteIds);
					for (String furi : dao.queryPicUrls(tableName, idStr)) {
						int rand = StringUtils.getThumbSize();
						PathConfig.deleteFile(PathConfig.thumbDir
								+ FileNameUtil.getFileName(StringUtils
										.getThumbUrl(furi, rand)));
						PathConfig.deleteFile(PathConfig.picDir
								+ FileNameUtil.getFileName(furi));
					}
					dao.deleteByIds(tableName, idStr);
				}
				// Picture failures are deleted like status 1 items when the table is t_p, but in
				// t_p_voice only their audit status is updated.
				if (sr.picFailIds.size() > 0) {
					String idStr = StringUtils.join(sr.picFailIds);
					if (tableName.equals("t_p")) {
						for (String furi : dao.queryPicUrls(tableName, idStr)) {
							int rand = StringUtils.getThumbSize();
							PathConfig.deleteFile(PathConfig.thumbDir
									+ FileNameUtil.getFileName(StringUtils
											.getThumbUrl(furi, rand)));
							PathConfig.deleteFile(PathConfig.picDir
									+ FileNameUtil.getFileName(furi));
						}
						dao.deleteByIds(tableName, idStr);
					} else if (tableName.equals("t_p_voice")) {
						dao.updateAuditStatus(tableName, idStr);
					}
				}

				// The newly reported ids are appended and the whole list is saved back, so they
				// raise no alert on later syncs.
				if (sr.textFailIds.size() > 0) {
					failedIds.addAll(sr.textFailIds);
					store.put(fileName, failedIds);
				}

				// Drops the trailing comma left by the append loop, e.g. "a,b," becomes "a,b".
				if (picAlert.length() > 0) {
					picAlert.deleteCharAt(picAlert.length() - 1);
				}
				if (textAlert.length() > 0) {
					textAlert.deleteCharAt(textAlert.length() - 1);
				}
				// failMessage stays unset when neither builder has text. When both have text, the
				// two formatted messages are joined with a comma.
				if (picAlert.length() > 0 && textAlert.length() > 0) {
					sr.failMessage = String.format(
							App.getInstance().getString(
									R.string.t_audit_failed_pic),
							picAlert.toString())
							+ ","
							+ String.format(
									App.getInstance().getString(
											R.string.t_audit_failed_text),
									textAlert.toString());
				} else if (picAlert.length() > 0) {
					sr.failMessage = String.format(
							App.getInstance().getString(
									R.string.t_audit_failed_pic),
							picAlert.toString());
				} else if (textAlert.length() > 0) {
					sr.failMessage = String.format(
							App.getInstance().getString(
									R.string.t_audit_failed_text),
							textAlert.toString());
				}

				// Status 3 items are updated here too, since they were added to unfailedItems as
				// well as raising an alert.
				if (unfailedItems.size() > 0) {
					dao.updateAll(tableName, unfailedItems);
				}

				resultBundle.putSerializable("result_obj", sr);
			}
			// These are put on any decoded reply, while result_obj is put only for code 0.
			resultBundle.putInt("result_code", resultCode);
			resultBundle.putString("result_msg", resultMsg);
		}
	}
}
