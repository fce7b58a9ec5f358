/*
 * Picks the WebViewClient for a platform code and hands it the AuthorizeActivity. Only codes 1, 2,
 * 4 and 5 get a client; 3 and any other code return null, so callers must check the result.
 */
package com.open.share;

import android.webkit.WebViewClient;

import com.open.share.douban.DoubanWebViewClient;
import com.open.share.renren.RenrenWebViewClient;
import com.open.share.sina.SinaWebViewClient;
import com.open.share.tencent.TencentWebViewClient;

public class AuthClientFactory {

	public static WebViewClient createAuthClient(int platform,
  			AuthorizeActivity activity) {
		WebViewClient client = null; 
		switch (platform) {
		case 1: // 新浪微博
			client = new SinaWebViewClient(activity);
			break;
		case 2: // 腾讯微博
		    client = new TencentWebViewClient(activity);
		    break;
		case 4: // 豆瓣
		    client = new DoubanWebViewClient(activity);
		    break;
		case 5: // 人人
		    client = new RenrenWebViewClient(activity);
		    break;
		default:
			break;
		}
		return client;
	}
}
