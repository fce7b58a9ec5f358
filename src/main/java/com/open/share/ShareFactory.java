/*
 * Builds a new ShareApi for a platform code, using the same numbering as AuthClientFactory plus 3
 * for QQ Zone. Any code outside 1 to 5 returns null.
 */
package com.open.share;

import com.open.share.api.ShareApi;
import com.open.share.douban.DoubanShareImpl;
import com.open.share.qqzone.QQZoneShareHandler;
import com.open.share.renren.RenrenShareImpl;
import com.open.share.sina.SinaShareHelper;
import com.open.share.tencent.TencentShareImpl;

public class ShareFactory {

	/**
	 * Each call creates a fresh instance, and nothing is cached.
	 */
	public static ShareApi createShare(int platform) {
		ShareApi share = null;
		switch (platform) {
		case 1: // 新浪微博
			share = new SinaShareHelper();
			break;
		case 2: // 腾讯微博
			share = new TencentShareImpl();
			break;
		case 3: // QQ空间
			share = new QQZoneShareHandler();
			break;
		case 4: // 豆瓣
			share = new DoubanShareImpl();
			break;
		case 5: // 人人
			share = new RenrenShareImpl();
			break;
		default:
			break;
		}
		return share;
	}
}
