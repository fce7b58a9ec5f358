/*
 * Sends one edit to an existing event and, once the server accepts it, applies the same edit to
 * local storage. actionType selects the edit: 1 renames the event from the public content field, 2
 * replaces its timeline ids, 3 removes the given target ids from its links and from the timeline
 * table, and 4 deletes the whole event. prepareRequest and parseResult branch on the same codes,
 * so any change to a code must be made in both.
 */
package com.um.youpai.request;

import com.um.youpai.album.model.AlbumInfo;
import com.um.youpai.dao.EventAlbumDao;
import com.um.youpai.dao.RelEventAlbumTimeLineDao;
import com.um.youpai.dao.TimeLineDao;
import com.um.youpai.net.ApiParams;
import com.um.youpai.net.ByteWriter;
import com.um.youpai.net.DevServer;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.util.DateUtils2;
import com.um.youpai.util.StorageUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class EventActionRequest extends BaseRequest {

	private String eventKey;
	/**
	 * No constructor here sets type 1, so a caller must assign it and content after construction.
	 */
	public int actionType;
	public int targetId;
	public ArrayList selectedIds;
	public ArrayList targetIds;
	public String content;

	public EventActionRequest(int sequence, ResultCallback callback,
			String eventKey, int targetId, ArrayList selectedIds) {
		super(sequence, callback);
		this.eventKey = eventKey;
		this.targetId = targetId;
		this.selectedIds = selectedIds;
		this.actionType = 2;
	}

	public EventActionRequest(int sequence, ResultCallback callback,
			String eventKey, int targetId, ArrayList selectedIds,
			ArrayList targetIds) {
		super(sequence, callback);
		this.actionType = 3;
		this.eventKey = eventKey;
		this.targetId = targetId;
		this.targetIds = targetIds;
		// selectedIds must be non-null; only its size is compared and the list is not stored. For
		// example, 3 selected and 3 targeted switch to type 4, while 3 selected and 1 targeted
		// stay type 3.
		if (selectedIds.size() == targetIds.size()) {
			// all entries removed: the whole event is deleted
			this.actionType = 4;
		}
	}

	@Override
	public String getUrl() throws MalformedURLException {
		URL url = new URL("http", DevServer.host, DevServer.port,
				StorageUtil.join("/Event/EventAction.aspx", "?", ApiParams
						.getVersion()));

		return url.toString();
	}

	@Override
	protected void prepareRequest() {
		ByteWriter writer = new ByteWriter();
		writer.writeString(eventKey);
		writer.writeInt(actionType);
		writer.writeInt(targetId);
		// Type 4 matches no branch, so its payload ends after targetId.
		if(actionType==1){
			writer.writeString(content);
		}else if (actionType == 2) {
			// A null list is sent as count 0 with no ids after it.
			int count = selectedIds == null ? 0 : selectedIds.size();
			writer.writeInt(count);
			for (int i = 0; i < count; i++) {
				writer.writeInt((Integer) selectedIds.get(i));
			}
		} else if (actionType == 3) {
			int count = targetIds == null ? 0 : targetIds.size();
			writer.writeInt(count);
			for (int i = 0; i < count; i++) {
				writer.writeInt((Integer) targetIds.get(i));
			}
		}

		payload = writer.toByteArray();
	}

	@Override
	protected void parseResult() {
		if (result != null && result instanceof ByteBuffer) {
			ByteBuffer buffer = (ByteBuffer) result;

			sequence = buffer.getInt();
			resultCode = buffer.getInt();
			resultMsg = readString(buffer, charset);

			if (resultCode == 0) {
				// Every successful reply carries a timestamp. It is read before the type-specific
				// update and used at the end as the event's update time.
				String createTime = readString(buffer, charset);
				long time = DateUtils2.parseTime(createTime,
						"yyyy-MM-dd HH:mm:ss");

				if(actionType==1){
					new EventAlbumDao().updateEventName(targetId, content);
				}else if (actionType == 2) {
					RelEventAlbumTimeLineDao relDao = new RelEventAlbumTimeLineDao();

					relDao.replaceTimeLines(targetId, selectedIds);
				} else if (actionType == 3) {
					AlbumInfo event = new AlbumInfo();
					event.type = targetId;
					event.folders = this.targetIds;
					ArrayList events = new ArrayList(1);
					events.add(event);

					RelEventAlbumTimeLineDao relDao = new RelEventAlbumTimeLineDao();
					relDao.deleteTimeLines(event.type, event.folders);
					TimeLineDao tlDao = new TimeLineDao();
					tlDao
							.deleteByFlagAndIds("t_p",
									1, event.folders);
				} else if (actionType == 4) {
					new EventAlbumDao().deleteByEventId(targetId);
					new RelEventAlbumTimeLineDao().deleteByEventId(targetId);
				}

				// Runs for every action type, including type 4.
				new EventAlbumDao().updateUpdateTime(targetId, time);
			}

			resultBundle.putInt("result_code", resultCode);
			resultBundle.putString("result_msg", resultMsg);
		}
	}

}
