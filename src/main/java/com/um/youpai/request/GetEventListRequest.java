/*
 * Synchronizes the local event list with the server one page at a time. The request carries a
 * search keyword, paging values, a start time and, for each locally known event, its id and
 * modified time. The reply lists changed or new events with their member ids, followed by the ids
 * of deleted events. parseResult writes these changes into the event and timeline tables.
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

public class GetEventListRequest extends BaseRequest {
	
	/**
	 * Known events whose ids and modified times are sent. parseResult builds its own list under
	 * the same name and leaves this one untouched.
	 */
	private ArrayList events;
	private String keyword;
	private int pageIndex;
	private int pageSize;
	private String startTime;

	public GetEventListRequest(int sequence, ResultCallback callback,ArrayList events,String keyword,int pageIndex,long startTime,int pageSize) {
		super(sequence, callback);
		this.events = events;
		this.keyword = keyword;
		this.pageIndex = pageIndex;
		// Converted once into the wire text format; replies are parsed with the same pattern.
		this.startTime = DateUtils2.formatTime(startTime,"yyyy-MM-dd HH:mm:ss");
		this.pageSize = pageSize;
	}

	@Override
	public String getUrl() throws MalformedURLException {
		URL url = new URL("http", DevServer.host, DevServer.port,
				StorageUtil.join("/Event/GetEventList.aspx", "?", ApiParams
						.getVersion()));

		return url.toString();
	}

	@Override
	protected void prepareRequest() {
		ByteWriter writer = new ByteWriter();
		writer.writeString(keyword);
		writer.writeInt(pageIndex);
		writer.writeString(startTime);
		writer.writeInt(pageSize);
		// A null or empty list sends count 0, so the server sees no known events.
		if(events!=null && events.size()>0){
			writer.writeInt(events.size());
			for(int i=0;i<events.size();i++){
				writer.writeInt(((AlbumInfo)events.get(i)).type);
				writer.writeString(DateUtils2.formatTime(((AlbumInfo)events.get(i)).modifiedTime,"yyyy-MM-dd HH:mm:ss"));
			}
		}else{
			writer.writeInt(0);
		}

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
				ArrayList events = new ArrayList();
				ArrayList deletedEvents = new ArrayList();
				
				int count = buffer.getInt();
				for(int i=0;i<count;i++){
					AlbumInfo event = new AlbumInfo();
					event.type = buffer.getInt();
					event.title = readString(buffer, charset);
					event.createdTime = DateUtils2.parseTime(readString(buffer, charset),"yyyy-MM-dd HH:mm:ss");
					event.modifiedTime = DateUtils2.parseTime(readString(buffer, charset),"yyyy-MM-dd HH:mm:ss");
					
					int memCount = buffer.getInt();
					for(int j=0;j<memCount;j++){
						// Member ids are appended to the folders list of a freshly made AlbumInfo,
						// so that list must already exist after construction.
						event.folders.add(buffer.getInt());
					}
					
					events.add(event);
					
				}
				
				// The deleted-id section follows all event records, so the loop above must consume
				// each record fully.
				int delCount = buffer.getInt();
				for(int i=0;i<delCount;i++){
					int id = buffer.getInt();
					deletedEvents.add(id);
				}
				
				if(events.size()>0 || deletedEvents.size()>0){
					EventAlbumDao dao = new EventAlbumDao();
					RelEventAlbumTimeLineDao timelineDao = new RelEventAlbumTimeLineDao();
					
					if(events.size()>0){
						dao.insertAll(events);
						
						ArrayList eventIds = new ArrayList();
						for(int i=0;i<events.size();i++){
							eventIds.add(((AlbumInfo)events.get(i)).type);
						}
						// Old links for each received event are removed before the new ones are
						// saved, so an event's member set is replaced rather than merged.
						timelineDao.deleteByEventIds(eventIds);
						timelineDao.saveEventTimeLines(events);
					}
					
					if(deletedEvents.size()>0){
						dao.deleteByIds(deletedEvents);
						timelineDao.deleteByEventIds(deletedEvents);
					}
				}

			}
			resultBundle.putInt("result_code", resultCode);
			resultBundle.putString("result_msg", resultMsg);
		}
	}

}
