/*
 * Fetches test tips from the getresult endpoint with an empty body and stores them in the shared
 * TestTipsManager. The TLV reply carries sequence, code and message under tags 1 to 3. On code 0,
 * a nested TLV block under bytesKey holds id entries and text entries, which are paired by
 * position and saved. After any successful reply the update time is stamped, even when the nested
 * block is absent or empty.
 */
package com.um.youpai.request;

import com.um.youpai.net.ApiParams;
import com.um.youpai.net.DevServer;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.net.TlvField;
import com.um.youpai.net.TlvReader;
import com.um.youpai.ui.TestTipsManager;
import com.um.youpai.util.StorageUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/***
 * 下载缘分测试信息
 */
public class MatchResultRequest extends BaseRequest {

	/**
	 * Tag of the nested block; idKey and textKey tag the entries found inside it.
	 */
	private final int bytesKey = 0x04;
	private final int idKey = 0x401;
	private final int textKey = 0x402;
	
	private TestTipsManager tipsManager = null;
	
	public MatchResultRequest(int sequence, ResultCallback callback) {
		super(sequence, callback);
		tipsManager = TestTipsManager.getInstance();
	}

	@Override
	public String getUrl() throws MalformedURLException {
		return new URL("http", 
				DevServer.host, 
				DevServer.port, 
				StorageUtil.joinStrings("/yuanfen/getresult.aspx", "?", ApiParams.getVersion())).toString();
	}

	@Override
	protected void prepareRequest() {
		payload = null;
	}

	@Override
	protected void parseResult() {
		if (result != null && result instanceof ByteBuffer) {
			ByteBuffer buffer = (ByteBuffer)result;
			TlvReader reader = new TlvReader();
			reader.load(buffer, charset);
			sequence	= reader.getInt(1);
			resultCode	= reader.getInt(2);
			resultMsg	= reader.getString(3);
			if (resultCode == 0) {
				byte[] buf = reader.getBytes(bytesKey);
				if (buf != null && buf.length > 0) {
					ByteBuffer bbuf = ByteBuffer.allocate(buf.length);
					bbuf.put(buf);
					TlvReader itemReader = new TlvReader();
					itemReader.load(bbuf, charset);
					ArrayList keys = itemReader.findAllEntries(idKey);
					ArrayList values = itemReader.findAllEntries(textKey);
					// Ids and texts are matched by index, so when the counts differ the whole set
					// is skipped rather than misaligned; empty or null texts are not saved.
					if (keys != null && keys.size() > 0 
							&& keys.size() == values.size()) {
						for (int i = 0; i < keys.size(); i++) {
							int key = itemReader.getInt((TlvField)keys.get(i));
							String value = itemReader.getString((TlvField)values.get(i));
							if (value != null && value.length() > 0) {
								tipsManager.saveTip(key, value);
							}
						}
					}
				}
				// The current time is formatted as MMddHHmm and parsed to an int, so the month's
				// leading zero is dropped and no year is kept.
				int lastTime = Integer.valueOf(StorageUtil.formatNow("MMddHHmm"));
				tipsManager.setUpdateTime(lastTime);
			}
		}
	}
}
