/*
 * Asks for a given number of recommendations and reads them back as RecommendItem objects. Unlike
 * the TLV requests, both directions use a fixed field order. The request is a single int count.
 * The reply is read field by field in the order the server writes it.
 */
package com.um.youpai.request;

import com.um.youpai.net.ByteWriter;
import com.um.youpai.net.DevServer;
import com.um.youpai.net.ApiParams;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.util.StorageUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class RecommendListRequest extends BaseRequest {
	public ArrayList items;
	private int count = 0;

	public RecommendListRequest(int seqNumber, ResultCallback callback,int count) {
		super(seqNumber, callback);
		this.count = count;
	}

	@Override
	public String getUrl() throws MalformedURLException {
		String ver = ApiParams.getVersion();
		URL u = new URL("http", DevServer.host, DevServer.port,
				StorageUtil.concat("/Source/RecommendList.aspx", "?", ver));
		return u.toString();
	}

	@Override
	protected void prepareRequest() {
		ByteWriter w = new ByteWriter();
		w.writeInt(count);
		
		payload = w.toByteArray();
	}

	@Override
	protected void parseResult() {
		if (result != null) {
			if (result instanceof ByteBuffer) {
				ByteBuffer buffer = (ByteBuffer) result;
				// The reply layout is a sequence int, a result code int and a message string. On
				// success these are followed by an item count, then for each item an int id and
				// four strings: title, summary, image URL and link URL. Reading out of this order
				// misaligns every later field.
				sequence = buffer.getInt();
				resultCode = buffer.getInt();
				resultMsg = readString(buffer, charset);
				if (resultCode == 0) {
					int len = buffer.getInt();
					items = new ArrayList();
					RecommendItem item;
					for (int i = 0; i < len; i++) {
						item = new RecommendItem();
						item.id = buffer.getInt();
						items.add(item);
						item.title = readString(buffer, charset);
						item.summary = readString(buffer, charset);
						item.imageUrl = readString(buffer, charset);
						item.linkUrl = readString(buffer, charset);
					}
					resultBundle.putSerializable("result_obj",
							items);
				}
				resultBundle.putInt("result_code", resultCode);
				resultBundle.putString("result_msg", resultMsg);
			}
		}
	}
}
