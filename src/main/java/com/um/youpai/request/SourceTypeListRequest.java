/*
 * Fetches the material category tree with no body and returns it as a list of AlbumGroup objects.
 * In the reply, each group is an id, a title and a count of filters. Each filter is an id, a title
 * and an order type, and becomes a MaterialFilter in the group's items.
 */
package com.um.youpai.request;

import com.um.youpai.ui.AlbumGroup;
import com.um.youpai.ui.MaterialFilter;
import com.um.youpai.net.ApiParams;
import com.um.youpai.net.DevServer;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.util.StorageUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * 素材大分类
 */
public class SourceTypeListRequest extends BaseRequest {

	public SourceTypeListRequest(int sequence, ResultCallback callback) {
		super(sequence, callback);
	}

	@Override
	public String getUrl() throws MalformedURLException {
		return new URL("http", 
				DevServer.host, 
				DevServer.port, 
				StorageUtil.joinStrings("/Source/TypeList.aspx", "?", ApiParams.getVersion())).toString();
	}

	@Override
	protected void prepareRequest() {
		//不需初始化payload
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
				// The loops nest, so all of a group's filters are read before the next group
				// starts; for example, two groups with filter counts 1 and 0 read one filter under
				// the first group and none under the second.
				for (int i = 0; i < size; i++) {
					AlbumGroup grp = new AlbumGroup();
					grp.id		= buffer.getInt();
					grp.title	= readString(buffer, charset);
					int count	= buffer.getInt();
					for (int j = 0; j < count; j++) {
						int id	= buffer.getInt();
						String title = readString(buffer, charset);
						int orderType = buffer.getInt();
						MaterialFilter mf = new MaterialFilter(id, title, orderType);
						grp.items.add(mf);
					}
					list.add(grp);
				}
				// result_obj is set only on code 0, while result_code and result_msg are set for
				// any ByteBuffer reply.
				resultBundle.putSerializable("result_obj", list);
			}
			resultBundle.putInt("result_code", resultCode);
			resultBundle.putString("result_msg", resultMsg);
		}
	}
}
