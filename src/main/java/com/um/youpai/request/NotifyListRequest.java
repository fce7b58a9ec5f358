/*
 * Fetches one page of notifications over a tag-length-value protocol and caches it locally.
 * prepareRequest writes paging and filter values, plus the current account's login id and
 * password, as tagged fields. parseResult reads the status tags and unpacks a nested block of
 * per-item fields into NotificationItem objects. It normalizes their time and text, replaces the
 * cached list and saves a friend update value in preferences. Both methods read the current
 * account from App, so a logged-in account must be set.
 */
package com.um.youpai.request;

import android.text.TextUtils;

import com.um.youpai.App;
import com.um.youpai.dao.NotificationDao;
import com.um.youpai.album.model.NotificationItem;
import com.um.youpai.net.ApiParams;
import com.um.youpai.net.DevServer;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.net.TlvField;
import com.um.youpai.net.TlvReader;
import com.um.youpai.net.TlvWriter;
import com.um.youpai.util.DateUtils2;
import com.um.youpai.util.PrefsUtil;
import com.um.youpai.util.StorageUtil;
import com.um.youpai.util.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class NotifyListRequest extends BaseRequest {
	
	private String cursorKey;
	private int pageIndex;
	private int pageSize;
	private int msgType;
	private int sortMode;
	
	/**
	 * Tags for the request fields; prepareRequest sets which value goes under each, for example
	 * msgType goes under tagLastId.
	 */
	private final int tagMsgType = 0x0001;
	private final int tagPageIndex = 0x0002;
	private final int tagPageSize = 0x0003;
	private final int tagLastId = 0x0004;
	private final int tagStatus = 0x0005;
	private final int tagFlags = 0x0006;
	
	/**
	 * Tags inside the nested list block. Each item contributes one entry per tag, and parseResult
	 * assigns these entries to item fields.
	 */
	private final int tagListBegin = 0x0100;
	private final int tagListEnd = 0x0101;
	private final int tagTypeMask = 0x0102;
	private final int tagBlockSize = 0x0103;
	private final int tagItemIdField = 0x0110;
	private final int tagItemTypeField = 0x0111;
	private final int tagItemTimeField = 0x0112;
	private final int tagItemContentField = 0x0113;
	private final int tagItemSenderField = 0x0114;
	private final int tagItemStateField = 0x0115;
	private final int tagItemExtraField = 0x0116;
	
	private final int tagBufferLimit = 0x0200;

	public NotifyListRequest(int sequence, ResultCallback callback,
			String cursorKey, int pageIndex, int pageSize, int msgType, int sortMode) {
		super(sequence, callback);
		this.cursorKey = cursorKey;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.msgType = msgType;
		this.sortMode = sortMode;
	}

	@Override
	public String getUrl() throws MalformedURLException {
		URL url = new URL("http", DevServer.host, DevServer.port,
				StorageUtil.join("/Msg/NotifyList.aspx", "?", ApiParams
						.getVersion()));

		return url.toString();
	}

	@Override
	protected void prepareRequest() {
		TlvWriter writer = new TlvWriter();
		writer.writeString(tagMsgType, cursorKey);
		writer.writeInt(tagPageIndex, pageIndex);
		writer.writeInt(tagPageSize, pageSize);
		writer.writeInt(tagLastId, msgType);
		writer.writeInt(tagStatus, sortMode);
		// Sends the friend time stored for this account, or null if none was saved.
		writer.writeString(tagFlags, PrefsUtil.getString(
				"friend_update_"
						+ App.getInstance().getAccount().getUmId(),
				"friend_time", null));

		writer.writeString(0x8887, App.getInstance().getAccount().getLoginId());
		writer.writeString(0x8888, App.getInstance().getAccount().getLoginPsd());

		payload = writer.toByteArray();
	}

	@Override
	protected void parseResult() {
		if (result != null && result instanceof ByteBuffer) {
			ByteBuffer buffer = (ByteBuffer)result;
			
			TlvReader reader = new TlvReader();
			reader.load(buffer, charset);
			
			sequence = reader.getInt(1);
			resultCode = reader.getInt(2);
			resultMsg = reader.getString(3);
			
			if (resultCode == 0) {
				ArrayList notificationList = new ArrayList();
				
				// The item list arrives as one tagged byte block, which a second reader parses.
				byte[] listData = reader.getBytes(tagListBegin);
				if (listData != null && listData.length > 0) {
					ByteBuffer listBuffer = ByteBuffer.allocate(listData.length);
					listBuffer.put(listData);
					
					TlvReader listReader = new TlvReader();
					listReader.load(listBuffer, charset);
					
					// Each list holds every entry of one tag in the block. Item i takes entry i
					// from each list, so the lists run in parallel.
					ArrayList titleList = listReader.findAllEntries(tagListEnd);
					ArrayList senderList = listReader.findAllEntries(tagTypeMask);
					ArrayList summaryList = listReader.findAllEntries(tagBlockSize);
					
					ArrayList idList = listReader.findAllEntries(tagItemIdField);
					ArrayList stateList = listReader.findAllEntries(tagItemTypeField);
					ArrayList contentList = listReader.findAllEntries(tagItemTimeField);
					ArrayList extraList = listReader.findAllEntries(tagItemContentField);
					ArrayList timeList = listReader.findAllEntries(tagItemSenderField);
					ArrayList flagList = listReader.findAllEntries(tagItemStateField);
					ArrayList extraIdList = listReader.findAllEntries(tagItemExtraField);
					
					if (titleList != null && titleList.size() > 0) {
						// The item count comes from the tagListEnd entries. Every other list must
						// have at least as many entries, or get(i) throws
						// IndexOutOfBoundsException.
						for (int i = 0; i < titleList.size(); i ++) {
							NotificationItem item = new NotificationItem();
							item.time = listReader.getString((TlvField)timeList.get(i));
							item.info = listReader.getString((TlvField)contentList.get(i));
							// Note the pairing: id comes from the tagItemTypeField entries and
							// type comes from the tagItemIdField entries.
							item.id = listReader.getInt((TlvField)stateList.get(i));
							item.type = listReader.getInt((TlvField)idList.get(i));
							item.readFlag = listReader.getInt((TlvField)flagList.get(i));
							item.referenceUrl = listReader.getString((TlvField)extraList.get(i));
							item.dataId = listReader.getInt((TlvField)extraIdList.get(i));
							item.avatarUrl = listReader.getString((TlvField)summaryList.get(i));
							item.nickName = listReader.getString((TlvField)titleList.get(i));
							item.userId = listReader.getString((TlvField)senderList.get(i));
							
							item.referenceUrl = StringUtils.truncate(item.referenceUrl, 100);
							item.avatarUrl = StringUtils.truncate(item.avatarUrl, 100);
							
							// Server times are rewritten from the full pattern into a month-day
							// form with hour and minute for display; empty times are left as they
							// are.
							if (!TextUtils.isEmpty(item.time)) {
								long ts = DateUtils2.parseTime(item.time, "yyyy-MM-dd HH:mm:ss");
								item.time = DateUtils2.formatTime(ts, "MM月dd日 HH:mm");
							}
							
							if (!TextUtils.isEmpty(item.info)) {
								// The prefix with the trailing space is tested first so it is
								// removed whole; testing the bare prefix first would leave a
								// leading space.
								if (item.info.startsWith("回复 ")) {
									item.info = item.info.substring("回复 ".length());
								} else if (item.info.startsWith("回复")){
									item.info = item.info.substring("回复".length());
								}
							}
							
							notificationList.add(item);
						}
					}
				}
				
				// Runs on every successful reply, so an empty page replaces the cached list with
				// an empty one.
				NotificationDao dao = new NotificationDao();
				dao.replaceNotifications("notification_list",
						notificationList);
				
				resultBundle.putSerializable("result_obj", notificationList);
				
				int friendUpdateInfoTag = reader.getInt(tagBufferLimit);
				// Zero or negative values leave the stored preference unchanged. The value is
				// saved under key friend_update, while prepareRequest reads friend_time.
				if (friendUpdateInfoTag > 0) {
					PrefsUtil.put("friend_update_" + App.getInstance().getAccount().getUmId(),
							"friend_update", friendUpdateInfoTag);
				}
			}
			
			resultBundle.putInt("result_code", resultCode);
			resultBundle.putString("result_msg", resultMsg);
		}
	}

}
