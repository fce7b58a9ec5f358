/*
 * Response callback that filters loaded resource items into PuzzleActivity's frameBorderList, then
 * posts hideRunnable. Each item gets a BorderLoader. Only items whose loader is cached and whose
 * parsed header reports the elements border type are kept.
 */
package com.um.youpai.ui;

import com.um.youpai.border.BorderLoader;
import com.um.youpai.border.BorderParser;
import com.um.youpai.dao.Response;
import com.um.youpai.dao.ResponseCallback;
import com.um.youpai.album.model.ResourceItem;

import java.util.ArrayList;

class PuzzleBorderLoadListener implements ResponseCallback {
	
	final PuzzleActivity activity;
	
	PuzzleBorderLoadListener(PuzzleActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onResponse(int flag, Response response) {
		// With no response, nothing is added and hideRunnable is still posted.
		if(response == null || response.backObj == null) {
			activity.handler.post(activity.hideRunnable);
			return false;
		}
		// backObj is cast to a list of ResourceItem; any other type would throw
		// ClassCastException.
		ArrayList<ResourceItem> items = (ArrayList<ResourceItem>) response.backObj;
		BorderLoader loader;
		for(int i = 0; i < items.size(); i++) {
			loader = new BorderLoader(items.get(i));
			// Items that are not cached are skipped without parsing.
			if(loader.isCached()) {
				loader.parser.parseHeader(items.get(i));
				if(loader.parser.borderType == BorderParser.elementsType) {
					// Adds to frameBorderList; entries from earlier responses are not cleared
					// here.
					activity.frameBorderList.add(loader);
				}
			}
		}
		// Posted through the handler, so the hide step runs on the handler's thread rather than in
		// this callback.
		activity.handler.post(activity.hideRunnable);
		return false;
	}

}
