package com.um.youpai.ui;

/**
 * One platform's share outcome, as SharePreviewUI's observer reads it.
 */
class ShareResult {
	int shareType;
	int code;
	String msgString;

	boolean isSuccess() {
		return code == 0;
	}
}
