/*
 * Requests the startup resource list for a type, page and sort order, records the returned names
 * in a GuideManager, and queues a download for each usable file. prepareRequest encodes the three
 * ints as TLV fields. parseResult reads sequence, code and message, then on code 0 checks three
 * optional groups (flash, timeline and guide pages), each read only when its flag field is 0.
 * Every file name must resolve inside its target directory before it is recorded or queued. At the
 * end, all collected DownloadRequests go to DownloadManager, each with its own
 * DownloadCompleteListener.
 */
package com.um.youpai.request;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.um.youpai.GuideManager;
import com.um.youpai.mgr.DownloadManager;
import com.um.youpai.mgr.DownloadRequest;
import com.um.youpai.net.ApiParams;
import com.um.youpai.net.DevServer;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.net.TlvField;
import com.um.youpai.net.TlvReader;
import com.um.youpai.net.TlvWriter;
import com.um.youpai.util.PathConfig;
import com.um.youpai.util.StorageUtil;

/**
 * 初始化所需资源清单
 */
public class ResourceListRequest extends BaseRequest {
	
	/**
	 * TLV tags for the request fields and for each reply group; guideIdsKey and guideNamesKey tag
	 * entries inside the nested guide block rather than the outer reply.
	 */
	private final int typeKey = 0x01;
	private final int pageKey = 0x02;
	private final int sortKey = 0x03;
	private final int flashFlagKey = 0x10;
	private final int flashIndexKey = 0x11;
	private final int flashNameKey = 0x12;
	private final int guideFlagKey = 0x20;
	private final int guideIndexKey = 0x21;
	private final int guideBytesKey = 0x22;
	private final int guideIdsKey = 0x211;
	private final int guideNamesKey = 0x212;
	private final int timelineFlagKey = 0x30;
	private final int timelineIndexKey = 0x31;
	private final int timelineNameKey = 0x32;
	
	private int typeId = 0;
	private int pageIndex = 0;
	private int sortOrder = 0;
	
	/**
	 * Downloads collected during parseResult and handed to startDownloads once parsing ends.
	 */
	private List pendingItems = null;
	
	/**
	 * Receives the flash, timeline and guide indexes and names as they are parsed.
	 */
	private GuideManager resultStore = new GuideManager();
	
	public ResourceListRequest(int typeId, int pageIndex, 
			int sortOrder, int sequence, ResultCallback callback) {
		super(sequence, callback);
		this.typeId = typeId;
		this.pageIndex = pageIndex;
		this.sortOrder = sortOrder;
		pendingItems = new ArrayList();
	}

	@Override
	public String getUrl() throws MalformedURLException {
		return new URL("http",
				DevServer.host,
				DevServer.port,
				StorageUtil.joinStrings("/Index/NewIndex.aspx", "?", ApiParams.getVersion())).toString();
	}

	@Override
	protected void prepareRequest() {
		TlvWriter writer = new TlvWriter();
		writer.writeInt(typeKey, typeId);
		writer.writeInt(pageKey, pageIndex);
		writer.writeInt(sortKey, sortOrder);
		payload = writer.toByteArray();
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
				// 获取Flash文件组
				if (reader.getInt(flashFlagKey) == 0) {
					int index = reader.getInt(flashIndexKey);
					String fileName = reader.getString(flashNameKey);
					//创建下载请求
					if (isInsideDir(PathConfig.flashDir, fileName)) {
						// Only a name that passes isInsideDir is recorded and queued, and its
						// directory is created before the download is queued.
						resultStore.saveFlash(index, fileName);
						PathConfig.ensureDir(new File(PathConfig.flashDir));
						DownloadRequest dr = new DownloadRequest(fileName, PathConfig.flashDir, null);
						pendingItems.add(dr);
					}
				}
				// 获取时间轴文件
				if (reader.getInt(timelineFlagKey) == 0) {
					// The timeline group follows the same steps as the flash group: check the
					// name, record it, ensure the directory exists, then queue the download.
					int index = reader.getInt(timelineIndexKey);
					String fileName = reader.getString(timelineNameKey);
					if (isInsideDir(PathConfig.timelineDir, fileName)) {
						resultStore.saveTimeline(index, fileName);
						PathConfig.ensureDir(new File(PathConfig.timelineDir));
						DownloadRequest dr = new DownloadRequest(fileName, PathConfig.timelineDir, null);
						pendingItems.add(dr);
					}
				}
				// 获取引导图组
				if (reader.getInt(guideFlagKey) == 0) {
					int index = reader.getInt(guideIndexKey);
					byte[] buf = reader.getBytes(guideBytesKey);
					// An absent or empty guide block records nothing and queues no guide pages.
					if (buf != null && buf.length > 0) {
						ByteBuffer bbuf = ByteBuffer.allocate(buf.length);
						bbuf.put(buf);
						TlvReader guideReader = new TlvReader();
						guideReader.load(bbuf, charset);
						// Ids and names are paired by index; the page count saved is the number of
						// ids, which includes any page later skipped by isInsideDir.
						ArrayList keys = guideReader.findAllEntries(guideIdsKey);
						ArrayList values = guideReader.findAllEntries(guideNamesKey);
						PathConfig.ensureDir(new File(PathConfig.guideDir));
						resultStore.saveGuide(keys.size(), index);
						for (int i = 0; i < keys.size(); i++) {
							int key = guideReader.getInt((TlvField)keys.get(i));
							String value = guideReader.getString((TlvField)values.get(i));
							// A name that escapes guideDir skips only that page, and the loop
							// continues with the rest.
							if (!isInsideDir(PathConfig.guideDir, value)) {
								continue;
							}
							resultStore.saveGuidePage(key, value);
							DownloadRequest dr = new DownloadRequest(
									value, PathConfig.guideDir, null);
							pendingItems.add(dr);
						}
					}
				}
			}
			
			// Runs for non-zero codes as well; in that case nothing was added during this parse.
			startDownloads(pendingItems);
		}
	}

	/**
	 * Both paths are made canonical, so dot-dot segments and symbolic links are resolved before
	 * the comparison. Requiring the base path plus a separator rejects the base itself and sibling
	 * names that share its prefix. For example, base /data/flash with name ../x resolves to
	 * /data/x and fails. A null name or an IOException gives false.
	 */
	private static boolean isInsideDir(String dir, String name) {
		if (name == null) {
			return false;
		}
		try {
			File base = new File(dir).getCanonicalFile();
			File target = new File(base, name).getCanonicalFile();
			return target.getPath().startsWith(base.getPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Each item gets its own listener, so that listener can delete exactly that item's file when
	 * its download reports result 2.
	 */
	private void startDownloads(List items) {
		if (items != null && items.size() > 0) {
			Iterator it = items.iterator();
			while (it.hasNext()) {
				DownloadRequest item = (DownloadRequest)it.next();
				DownloadManager.getInstance().enqueue(
						item, new DownloadCompleteListener(this, item));
			}
		}
	}
}
