/*
 * Creates a new event on the server and mirrors it into the local database. prepareRequest
 * serializes the owner id, the title and the member id list. On success, parseResult builds one
 * AlbumInfo from the returned id and time plus the request's own title and members. It then stores
 * that AlbumInfo through the event and timeline DAOs and publishes it in the field event and in
 * the result bundle.
 */
package com.um.youpai.request;

import com.um.youpai.album.model.AlbumInfo;
import com.um.youpai.dao.EventAlbumDao;
import com.um.youpai.dao.RelEventAlbumTimeLineDao;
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

public class AddEventRequest extends BaseRequest {
	
	private String umId;
	private String title;
	/**
	 * Raw list that both prepareRequest and parseResult treat as Integer ids. It must be non-null,
	 * and on success this same list object becomes the new event's folders.
	 */
	private ArrayList memberIds;
	
	/**
	 * Set only after a successful parse; it stays null otherwise.
	 */
	public AlbumInfo event;
	
	public AddEventRequest(int sequence, ResultCallback callback,String umId,String title,ArrayList memberIds) {
		super(sequence, callback);
		this.umId = umId;
		this.title = title;
		this.memberIds = memberIds;
	}

	@Override
	public String getUrl() throws MalformedURLException {
		URL url = new URL("http", DevServer.host, DevServer.port,
				StorageUtil.join("/Event/AddEvent.aspx", "?", ApiParams
						.getVersion()));

		return url.toString();
	}

	@Override
	protected void prepareRequest() {
		ByteWriter writer = new ByteWriter();
		writer.writeString(umId);
		writer.writeString(title);
		// The count goes before the ids so the server knows how many ints follow.
		writer.writeInt(memberIds.size());
		for (Integer id : (ArrayList<Integer>) memberIds) {
			writer.writeInt(id.intValue());
		}

		payload = writer.toByteArray();
	}

	@Override
	protected void parseResult() {
		if (result != null && result instanceof ByteBuffer) {
			ByteBuffer buffer = (ByteBuffer)result;
			
			// The header fields must be read in this order because each relative get advances the
			// buffer position, and the event id and time come after them.
			sequence = buffer.getInt();
			resultCode = buffer.getInt();
			resultMsg = readString(buffer, charset);
			
			if (resultCode == 0) {
				int fid = buffer.getInt();
				String createdTime = readString(buffer, charset);
				long time = DateUtils2.parseTime(createdTime, "yyyy-MM-dd HH:mm:ss");
				
				ArrayList events = new ArrayList();
				AlbumInfo event = new AlbumInfo();
				event.type = fid;
				event.title = title;
				event.folders = memberIds;
				event.createdTime = time;
				event.modifiedTime = time;
				
				events.add(event);

				EventAlbumDao dao = new EventAlbumDao();
				this.event = event;
				dao.insertAll(events);
				RelEventAlbumTimeLineDao timelineDao = new RelEventAlbumTimeLineDao();
				timelineDao.saveEventTimeLines(events);
				resultBundle.putSerializable("result_obj", event);
			}
			resultBundle.putInt("result_code", resultCode);
			resultBundle.putString("result_msg", resultMsg);
		}

	}

}
