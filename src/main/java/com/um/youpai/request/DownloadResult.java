/*
 * Serializable holder for a material download outcome, which SourceDownloadRequest passes back
 * through resultBundle.
 */
package com.um.youpai.request;

import java.io.Serializable;

/***
 * 素材下载结果
 */
public class DownloadResult implements Serializable {
	
	private int status = 0;
	private String path = "";
	
	public DownloadResult(int status, String path) {
		this.status = status;
		this.path = path;
	}
	
	/**
	 * Status 0 and status 2 both count as success; any other status fails.
	 */
	public boolean isSuccess() {
		if (status == 0 || status == 2) {
			return true;
		}
		return false;
	}
	
	public String getPath() {
		return path;
	}
}
