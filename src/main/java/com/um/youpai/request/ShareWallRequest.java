/*
 * Requests one page of the share wall. prepareRequest writes pageSize, pageNumber and shareType as
 * integer TLV fields under tags 1 to 3, and parseResult decodes the reply into a list of ImageRef
 * objects. The reply carries the sequence, result code and message under tags 1 to 3. On code 0 it
 * also carries a nested TLV block under tag 4, whose item fields are collected tag by tag and then
 * joined by position.
 */
package com.um.youpai.request;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import com.um.youpai.net.ApiParams;
import com.um.youpai.net.DevServer;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.net.TlvField;
import com.um.youpai.net.TlvReader;
import com.um.youpai.net.TlvWriter;
import com.um.youpai.album.model.ImageRef;
import com.um.youpai.util.LogUtil;
import com.um.youpai.util.StorageUtil;

public class ShareWallRequest extends BaseRequest {
	private final int tagFirst = 1;
	private final int tagSecond = 2;
	private final int tagThird = 3;
	private final int tagFourth = 4;

	private final int tagListId = 0x0401;
	private final int tagListTitle = 0x0402;
	private final int tagListUrl = 0x0403;
	private final int tagListTime = 0x0406;
	private final int tagListState = 0x0407;

	private int pageSize = 20;
	private int pageNumber = 20;
	private int shareType = 0;

	public ShareWallRequest(int pageSize, int pageNumber, int shareType,
			int token, ResultCallback callback) {
		super(token, callback);
		this.pageSize = pageSize;
		this.pageNumber = pageNumber;
		this.shareType = shareType;
	}

	@Override
	public String getUrl() throws MalformedURLException {
		URL url = new URL("http", DevServer.host, DevServer.port,
				StorageUtil.concat("/ground/sharewall.aspx", "?",
						ApiParams.getVersion()));
		return url.toString();
	}

	@Override
	protected void prepareRequest() {
		TlvWriter writer = new TlvWriter();
		writer.writeInt(tagFirst, pageSize);
		writer.writeInt(tagSecond, pageNumber);
		writer.writeInt(tagThird, shareType);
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
			resultMsg = reader.getString(tagThird);
			if (resultCode == 0) {
				ArrayList<ImageRef> list = new ArrayList<ImageRef>();
				// Tag 4 holds a second TLV stream. If the block is absent or empty, code 0 still
				// puts an empty list in result_obj.
				byte[] buff = reader.getBytes(tagFourth);
				if (buff != null && buff.length > 0) {
					ByteBuffer bf = ByteBuffer.allocate(buff.length);
					bf.put(buff);
					TlvReader rr = new TlvReader();
					rr.load(bf, charset);

					ArrayList<TlvField> id_s = rr.findAllEntries(tagListId);
					ArrayList<TlvField> title_s = rr
							.findAllEntries(tagListTitle);
					rr.findAllEntries(tagListTime);
					ArrayList<TlvField> state_s = rr
							.findAllEntries(tagListState);
					ArrayList<TlvField> urls_s = rr.findAllEntries(tagListUrl);

					// Items are matched by index, so the title, state and URL lists must each have
					// at least as many entries as the id list, or ArrayList.get throws
					// IndexOutOfBoundsException. For example, three id entries use entries 0 to 2
					// of every other list.
					for (int i = 0; i < id_s.size(); i++) {
						ImageRef ig = new ImageRef();
						// The fields map as coded: the id text goes to label, the title int to
						// width, the state int to height and the URL text to uri.
						ig.label = rr.getString(id_s.get(i));
						ig.width = rr.getInt(title_s.get(i));
						ig.height = rr.getInt(state_s.get(i));
						ig.uri = rr.getString(urls_s.get(i));
						list.add(ig);
					}
				}
				LogUtil.log("TSquare ret.size():" + list.size(),
						"-------------");
				resultBundle.putSerializable("result_obj", list);
			}
			// The code and message are put whenever a buffer was decoded, including on failure
			// codes.
			resultBundle.putInt("result_code", resultCode);
			resultBundle.putString("result_msg", resultMsg);
		}
	}

}
