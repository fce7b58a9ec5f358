package com.open.share.tencent;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;

import com.open.share.tencent.api.BaseApiRequest;
import com.open.share.util.Logger;
import com.open.share.util.UrlBuilder;
import com.um.youpai.App;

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

public final class TencentHttpUtil{
	/**
	 * Returns null on any exception. The entity is returned whatever the HTTP status, so error
	 * bodies reach the caller too.
	 */
	public static HttpEntity doGet(BaseApiRequest request) {
		HttpEntity entity = null;
		try {
			// A new client and connection manager are built per call.
			HttpClient httpClient = createClient();
			HttpGet httpGet = new HttpGet(UrlBuilder.build(request.url, request.params));
			Logger.log("handleGet", UrlBuilder.build(request.url, request.params));
			if (request.headers.size() > 0) {
				// Every header must be a BasicNameValuePair. Otherwise the ClassCastException is
				// caught and null is returned.
				for (BasicNameValuePair pair : (ArrayList<BasicNameValuePair>) request.headers) {
					httpGet.setHeader(pair.getName(), pair.getValue());
				}
			}
			HttpResponse httpResponse = httpClient.execute(httpGet);
			StatusLine statusLine = httpResponse.getStatusLine();
			if (statusLine != null) {
				Logger.log("TenHttpUtil handleGet()", "code" + statusLine.getStatusCode());
			}
			entity = httpResponse.getEntity();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return entity;
	}

	private static HttpClient createClient() {
		HttpClient client = null;
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with null creates an empty store. Trust decisions come from
			// TlsSocketFactory's default context.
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
			// Disabling Expect: 100-continue sends POST bodies immediately without waiting for an
			// interim response.
			HttpProtocolParams.setUseExpectContinue(params, false);// 忽略 100 Continue 响应
			HttpClientParams.setCookiePolicy(params, CookiePolicy.BROWSER_COMPATIBILITY);
			ClientConnectionManager conManager = new ThreadSafeClientConnManager(params, schemeRegistry);
			client = new DefaultHttpClient(conManager, params);
		} catch (Exception e) {
			// The fallback client has none of the TLS, timeout or charset settings above.
			client = new DefaultHttpClient();
		}

		// without wifi, route through the preferred APN proxy if one is set
		WifiManager manager = (WifiManager) App.getInstance().getSystemService(Context.WIFI_SERVICE);
		// This checks whether Wi-Fi is enabled, not whether it is connected.
		boolean enabled = manager.isWifiEnabled();
		if (!enabled) {
			Uri uri = Uri.parse("content://telephony/carriers/preferapn");
			Cursor mcursor = App.getInstance().getContentResolver().query(uri, null, null, null, null);
			if (mcursor != null && mcursor.moveToFirst()) {
				String proxyStr = mcursor.getString(mcursor.getColumnIndex("proxy"));
				int proxyPort = mcursor.getInt(mcursor.getColumnIndex("port"));
				// A proxy is applied only when the host is non-blank and the port is positive.
				if (proxyStr != null && proxyStr.trim().length() > 0 && proxyPort > 0) {
					HttpHost proxy = new HttpHost(proxyStr, proxyPort);
					client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				}
				mcursor.close();
			}
		}
		return client;
	}

	public static HttpEntity doPost(BaseApiRequest request) {
		HttpEntity entity = null;
		try {
			HttpClient httpClient = createClient();
			// Query params go in the URL even for POST. The body is set separately below.
			HttpPost httpPost = new HttpPost(UrlBuilder.build(request.url, request.params));
			Logger.log("handlePost", UrlBuilder.build(request.url, request.params));
			if (request.headers.size() > 0) {
				for (BasicNameValuePair pair : (ArrayList<BasicNameValuePair>) request.headers) {
					httpPost.setHeader(pair.getName(), pair.getValue());
				}
			}
			b.a.a.a.a.g ent = request.buildEntity();
			// A non-null buildEntity result takes priority over the raw body bytes. With neither,
			// the POST has no body.
			if (ent != null) {
				httpPost.setEntity(ent);
			} else if (request.body != null) {
				httpPost.setEntity(new ByteArrayEntity(request.body));
			}
			HttpResponse response = httpClient.execute(httpPost);
			StatusLine statusLine = response.getStatusLine();
			if (statusLine != null) {
				Logger.log("TenHttpUtil handlePost()", "code" + statusLine.getStatusCode());
			}
			entity = response.getEntity();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}

}
