/*
 * Pairs a BorderParser with the ResourceItem that describes one border, and reports whether that
 * border's files are already on disk.
 */
package com.um.youpai.border;

import com.um.youpai.album.model.ResourceItem;
import com.um.youpai.util.FileNameUtil;
import com.um.youpai.util.PathConfig;

public class BorderLoader {

	public BorderParser parser;
	public ResourceItem request;

	public BorderLoader() {
		parser = new BorderParser();
		request = new ResourceItem();
	}

	public BorderLoader(ResourceItem item) {
		parser = new BorderParser();
		request = item;
	}

	/**
	 * Flag 0 marks a bundled asset, so nothing needs caching; otherwise both the thumbnail file in
	 * frameDir and the resource file in borderDir must exist, each named by
	 * FileNameUtil.toFileName of its URL.
	 */
	public boolean isCached() {
		if (request.resourceFlag == 0) {
			return true;
		}
		String filePath = PathConfig.frameDir
				+ FileNameUtil.toFileName(request.thumbPicUrl);
		boolean headerCached = PathConfig.exists(filePath);
		filePath = PathConfig.borderDir
				+ FileNameUtil.toFileName(request.resourceUrl);
		boolean borderCached = PathConfig.exists(filePath);

		if (headerCached && borderCached) {
			return true;
		} else {
			return false;
		}
	}

}
