/*
 * Sends the share tasks' HTTP requests through one lazily built Apache HttpClient that every
 * thread shares. get and post turn a task's url and params into a URL, where resolve may swap the
 * platform's base host, copy the task's headers and return the response entity unread, or null
 * when any step throws. buildBody makes a POST body and adds its Content-Type to the header list
 * it is given, so that list must be the task's headers for the header to be sent.
 * NetworkUtil.reset can null the package-visible client, and the next getClient call then builds a
 * new one using the current proxy.
 */
package com.open.share.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;

import com.open.share.task.HttpTask;
import com.open.share.tencent.TlsSocketFactory;
import com.um.youpai.App;
import com.um.youpai.net.UrlParams;
import com.um.youpai.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public final class HttpRequests{
	/**
	 * The status code is only logged, so an error page comes back as an entity like any other; a
	 * failure to connect, time out or resolve gives null.
	 */
	public static HttpEntity get(HttpTask request) {
		HttpEntity entity = null;
		try {
			HttpClient httpClient = getClient();
			HttpGet httpGet = new HttpGet(buildUrl(request));
			LogUtil.log("handleGet", buildUrl(request));
			// setHeader replaces any header of the same name, so a name repeated in the list keeps
			// only its last value.
			if (request.headers.size() > 0) {
				for (BasicNameValuePair pair : (ArrayList<BasicNameValuePair>) request.headers) {
					httpGet.setHeader(pair.getName(), pair.getValue());
				}
			}
			HttpResponse httpResponse = httpClient.execute(httpGet);
			StatusLine statusLine = httpResponse.getStatusLine();
			if (statusLine != null) {
				LogUtil.log("TenHttpUtil handleGet()", "code" + statusLine.getStatusCode());
			}
			entity = httpResponse.getEntity();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return entity;
	}

	// Shared by the requests until NetworkUtil.reset drops it.
	static HttpClient client;

	/**
	 * Each pair is a system property name and the default base URL it can replace; resolve tries
	 * them in this order and uses the first prefix that matches.
	 */
	private static final String[][] HOSTS = {
			{ "open.sina.base", "https://api.weibo.com" },
			{ "open.tencent.base", "https://open.t.qq.com" },
			{ "open.renren.base", "https://api.renren.com" },
			{ "open.douban.base", "https://api.douban.com" } };

	/**
	 * A platform's base URL can be replaced by its system property, e.g. open.sina.base.
	 */
	public static String resolve(String url) {
		for (String[] host : HOSTS) {
			if (url.startsWith(host[1])) {
				return System.getProperty(host[0], host[1]) + url.substring(host[1].length());
			}
		}
		return url;
	}

	/**
	 * params always go into the query string, for POST as well; an empty query adds no "?".
	 */
	private static String buildUrl(HttpTask request) {
		String query = UrlParams.buildQuery(request.params, HTTP.UTF_8);
		return resolve(request.url) + (query.length() > 0 ? "?" + query : "");
	}

	/**
	 * Synchronized, so tasks starting together build only one client.
	 */
	private static synchronized HttpClient getClient() {
		if (client == null) {
			client = createClient();
		}
		return client;
	}

	/**
	 * If any step of the configured setup throws, a plain DefaultHttpClient is used instead, and
	 * it has none of these timeouts or cookie settings.
	 */
	private static HttpClient createClient() {
		HttpClient client = null;
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// A KeyStore must be loaded before use; loading null makes it empty.
			trustStore.load(null, null);
			SSLSocketFactory sf = new TlsSocketFactory(trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", sf, 443));

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			// 设置连接超时和 Socket 超时
			HttpConnectionParams.setConnectionTimeout(params, 15000);
			HttpConnectionParams.setSoTimeout(params, 15000);
			HttpProtocolParams.setUseExpectContinue(params, false);// 忽略 100 Continue 响应
			HttpClientParams.setCookiePolicy(params, CookiePolicy.BROWSER_COMPATIBILITY);
			// The thread-safe pool lets tasks on several threads run requests on this one client
			// at once.
			ClientConnectionManager conManager = new ThreadSafeClientConnManager(params, schemeRegistry);
			client = new DefaultHttpClient(conManager, params);
		} catch (Exception e) {
			client = new DefaultHttpClient();
		}

		// without wifi, route through the preferred APN proxy if one is set
		WifiManager manager = (WifiManager) App.getInstance().getSystemService(Context.WIFI_SERVICE);
		boolean enabled = manager.isWifiEnabled();
		if (!enabled) {
			Uri uri = Uri.parse("content://telephony/carriers/preferapn");
			Cursor mcursor = App.getInstance().getContentResolver().query(uri, null, null, null, null);
			try {
			if (mcursor != null && mcursor.moveToFirst()) {
				String proxyStr = mcursor.getString(mcursor.getColumnIndex("proxy"));
				int proxyPort = mcursor.getInt(mcursor.getColumnIndex("port"));
				// A blank proxy host or a port of zero leaves the client without a proxy.
				if (proxyStr != null && proxyStr.trim().length() > 0 && proxyPort > 0) {
					HttpHost proxy = new HttpHost(proxyStr, proxyPort);
					client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				}
			}
			} finally {
				// The cursor is closed even when reading it throws; that exception then leaves
				// getClient and is caught by get or post.
				if (mcursor != null) {
					mcursor.close();
				}
			}
		}
		return client;
	}

	/**
	 * Works like get, but sends the task's body.
	 */
	public static HttpEntity post(HttpTask request) {
		HttpEntity entity = null;
		try {
			HttpClient httpClient = getClient();
			HttpPost httpPost = new HttpPost(buildUrl(request));
			LogUtil.log("handlePost", buildUrl(request));
			if (request.headers.size() > 0) {
				for (BasicNameValuePair pair : (ArrayList<BasicNameValuePair>) request.headers) {
					httpPost.setHeader(pair.getName(), pair.getValue());
				}
			}
			// Without a body the POST is sent empty.
			if (request.body != null) {
				httpPost.setEntity(new ByteArrayEntity(request.body));
			}
			HttpResponse response = httpClient.execute(httpPost);
			StatusLine statusLine = response.getStatusLine();
			if (statusLine != null) {
				LogUtil.log("TenHttpUtil handlePost()", "code" + statusLine.getStatusCode());
			}
			entity = response.getEntity();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}

	/**
	 * A url-encoded form of params, or multipart with the image as part "pic" when imagePath is
	 * given; the matching Content-Type goes into headers.
	 */
	public static byte[] buildBody(ArrayList headers, ArrayList params, String imagePath) {
		// For example, params status=hi and imagePath "/sdcard/a.jpg" give a part named status
		// holding hi, a part named pic with filename a.jpg holding the file's bytes, and then the
		// closing boundary.
		try {
			if (imagePath == null) {
				headers.add(new BasicNameValuePair("Content-Type", "application/x-www-form-urlencoded"));
				return UrlParams.buildQuery(params, HTTP.UTF_8).getBytes(HTTP.UTF_8);
			}
			// The current time in the boundary gives each call its own boundary.
			String boundary = "----open" + System.currentTimeMillis();
			headers.add(new BasicNameValuePair("Content-Type", "multipart/form-data; boundary=" + boundary));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Each value is written as raw UTF-8 text, without encoding.
			for (BasicNameValuePair pair : (ArrayList<BasicNameValuePair>) params) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pair.getName()
						+ "\"\r\n\r\n" + pair.getValue() + "\r\n").getBytes(HTTP.UTF_8));
			}
			// The image part is always labelled image/jpeg, whatever the file holds.
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\""
					+ new File(imagePath).getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes(HTTP.UTF_8));
			FileInputStream in = new FileInputStream(imagePath);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			// The CRLF before the closing boundary ends the file data.
			out.write(("\r\n--" + boundary + "--\r\n").getBytes(HTTP.UTF_8));
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
