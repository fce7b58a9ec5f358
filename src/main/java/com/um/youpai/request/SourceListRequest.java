/*
 * Loads one page of materials for a category, saves them through MaterialDao and returns them in
 * resultBundle. The body holds type, page index, page size and sort type. The reply is the header
 * followed by a count and that many records. Parsed items are sorted with AlbumSortKeyComparator
 * before the insert, and the same sorted list is handed back to the caller under result_obj.
 */
package com.um.youpai.request;

import com.um.youpai.album.model.AlbumSortKeyComparator;
import com.um.youpai.album.model.ResourceItem;
import com.um.youpai.dao.MaterialDao;
import com.um.youpai.net.ByteWriter;
import com.um.youpai.net.ApiParams;
import com.um.youpai.net.DevServer;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.ui.MaterialUI;
import com.um.youpai.util.DateUtils2;
import com.um.youpai.util.StorageUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;

/**
 *  素材列表
 */
public class SourceListRequest extends BaseRequest {

	private int pageIndex = 0;
	private int pageSize = 0;	// 每页数据条数
	private int sortType = 0;
	public int type = 0;		// 大的素材分类
	
	public SourceListRequest(int type, int pageIndex, int pageSize, 
			int sortType, int sequence, ResultCallback callback) {
		super(sequence, callback);
		this.type = type;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.sortType = sortType;
	}

	@Override
	public String getUrl() throws MalformedURLException {
		return new URL("http", 
				DevServer.host, 
				DevServer.port, 
				StorageUtil.joinStrings("/Source/SourceList.aspx", "?", ApiParams.getVersion())).toString();
	}

	@Override
	protected void prepareRequest() {
		ByteWriter writer = new ByteWriter();
		writer.writeInt(type);
		writer.writeInt(pageIndex);
		writer.writeInt(pageSize);
		writer.writeInt(sortType);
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
				ArrayList list = new ArrayList();
				int size = buffer.getInt();
				// Each record is read in order: an int id, a name, one byte each for the pay and
				// login flags, one URL used as both thumbnail and resource URL, and a creation
				// time string.
				for (int i = 0; i < size; i++) {
					ResourceItem mi = new ResourceItem();
					mi.sourceId	= buffer.getInt();
					mi.sourceName = readString(buffer, charset);
					mi.isNeedPay	= buffer.get();
					mi.isNeedLogin	= buffer.get();
					mi.thumbPicUrl = mi.resourceUrl	= readString(buffer, charset);
					mi.createTime	= DateUtils2.parseTime(readString(buffer, charset), "yyyy-MM-dd HH:mm:ss");
					// Every item from this endpoint gets resourceFlag 1 and category 0.
					mi.resourceFlag	= 1;
					mi.category	= 0;
					list.add(mi);
				}
				if (list.size() > 0) {
					Collections.sort(list, new AlbumSortKeyComparator());
					// The parent name is looked up in MaterialUI.typeCategories by the request
					// type, and the insert is run synchronously on this thread.
					String parentName = (String)MaterialUI.typeCategories.get(type);
					MaterialDao dao = new MaterialDao();
					dao.createInsert(parentName, list, 0, null).run();
				}
				// On code 0 the list is returned even when it is empty, in which case the database
				// is not touched.
				resultBundle.putSerializable("result_obj", list);
			}
			resultBundle.putInt("result_code", resultCode);
			resultBundle.putString("result_msg", resultMsg);
		}
	}
}
