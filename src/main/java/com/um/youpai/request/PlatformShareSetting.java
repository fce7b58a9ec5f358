/*
 * Holds the share flags for one platform; ShareThemeRequest fills these objects and writes them to
 * preferences under keys built from id.
 */
package com.um.youpai.request;

public class PlatformShareSetting {

	public int id = 0;
	public boolean isFollow = false;	// 是否关注
	public boolean isShow = false;		// 是否显示
	public boolean isBind = false;		// 是否绑定 
	final ShareThemeRequest owner;

	public PlatformShareSetting(ShareThemeRequest owner) {
		this.owner = owner;
	}
}
