/*
 * Renders a border onto a source bitmap according to the loader's parsed border type, then passes
 * a BorderResult to the callback when one is given. The loader's parser must run first; otherwise
 * borderType is still 0 and the result carries code 4.
 */
package com.um.youpai.border;

import android.graphics.Bitmap;

class BorderTask implements Runnable {

	private final BorderLoader request;
	private final Bitmap bitmap;
	private final BorderCallback callback;

	BorderTask(BorderLoader request, Bitmap bitmap, BorderCallback callback) {
		this.request = request;
		this.bitmap = bitmap;
		this.callback = callback;
	}

	@Override
	public void run() {
		BorderResult result = new BorderResult();
		// Any exception from rendering becomes code 1 with a null bitmap, so the callback still
		// fires.
		try {
			if (request.parser.borderType == BorderParser.elementsType) {
				BorderHandler borderhandler = new BorderHandler();
				borderhandler.getBorderBitmap8001(bitmap, request, result);
			} else if (request.parser.borderType == BorderParser.otherType) {
				
			} else {
				// unknown border type
				result.code = 4;
				result.bitmap = null;
			}
		} catch(Exception e) {
			e.printStackTrace();
			result.code = 1;
			result.bitmap = null;
		}
		if (callback != null) {
			callback.onResult(result);
		}
	}
}
