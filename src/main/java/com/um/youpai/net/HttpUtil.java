/*
 * Wraps Apache HttpClient to run GET and POST calls described by an HttpRequestTask. Each call
 * builds a fresh client through createClient, using HTTP/1.1, UTF-8, a 25 s connect timeout and a
 * 35 s read timeout. Plain http goes over port 80 and https over port 443 through
 * DefaultTrustSocketFactory, and a carrier APN proxy is added when wifi is off. get and post add
 * headers and a body, execute the request, and return the response entity only for status 200; any
 * other outcome yields null.
 */
package com.um.youpai.net;

import android.content.Context;
import android.database.Cursor;
import android.net.Proxy;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.um.youpai.App;
import com.um.youpai.util.LogUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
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

public final class HttpUtil {

    /**
     * If any setup step throws, this falls back to a plain DefaultHttpClient, which has neither
     * the custom timeouts nor the TLS factory.
     */
    private static HttpClient createClient() {
        HttpClient client = null;
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty keystore; it only satisfies the parent
            // constructor, because trust decisions come from DefaultTrustManager.
            trustStore.load(null, null);

            SSLSocketFactory sf = new DefaultTrustSocketFactory(trustStore);
            // Browser-compatible matching lets a wildcard certificate cover subdomains at any
            // depth, e.g. *.example.com also matches a.b.example.com.
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

            // Values are in milliseconds: 25000 to open a connection and 35000 of inactivity while
            // waiting for data.
            HttpConnectionParams.setConnectionTimeout(params, 25 * 1000);
            HttpConnectionParams.setSoTimeout(params, 35 * 1000);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            // A thread-safe manager lets one client serve concurrent requests, though each get or
            // post still builds its own client.
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

            client = new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            LogUtil.d("UHttpHandler getHttpClient()", "------");
            client = new DefaultHttpClient();
        }
        WifiManager wifiManager = (WifiManager) App.getInstance().getSystemService(
                Context.WIFI_SERVICE);
        // Only whether wifi is enabled is checked, not whether it is connected; when it is
        // enabled, no proxy is configured.
        if (wifiManager.isWifiEnabled()) {
            return client;
        }

        // Without wifi, route through the carrier's preferred APN proxy if one is set
        String proxyHost = null;
        int proxyPort = 0;
        // Any failure querying this provider falls through to the catch below, which uses the
        // system default proxy instead.
        Uri uri = Uri.parse("content://telephony/carriers/preferapn");
        Cursor c = null;
        try {
            c = App.getInstance().getContentResolver().query(uri, null, null, null, null);

            // An empty cursor leaves proxyHost null, so no proxy is set.
            if (c != null && c.moveToFirst()) {
                proxyHost = c.getString(c.getColumnIndex("proxy"));
                proxyPort = c.getInt(c.getColumnIndex("port"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            proxyHost = Proxy.getDefaultHost();
            proxyPort = Proxy.getDefaultPort();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        // Proxy.getDefaultPort returns -1 when no proxy is configured, which this check rejects
        // along with an empty host.
        if (!TextUtils.isEmpty(proxyHost) && proxyPort > 0) {
            HttpHost proxy = new HttpHost(proxyHost, proxyPort);
            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        }

        return client;

    }

    /**
     * queryParams becomes the url query and headers are set as request headers. Returns the entity
     * only on status 200; any other status or exception gives null.
     */
    public static HttpEntity get(HttpRequestTask requestTask) {

        try {

            HttpClient httpclient = createClient();

            String requestUrl = requestTask.getUrl();
            // Names and values are URL-encoded as UTF-8; an empty queryParams list gives an empty
            // string, and no question mark is added.
            String query = UrlParams.buildQuery(requestTask.queryParams, HTTP.UTF_8);
            if (!TextUtils.isEmpty(query)) {
                requestUrl = requestUrl + "?" + query;
            }

            LogUtil.d("UHttpHandler get", "requestUrl:" + requestUrl);

            HttpGet httpGet = new HttpGet(requestUrl);

            if (requestTask.headers.size() > 0) {
                // setHeader replaces any earlier value, so a repeated header name keeps only its
                // last value.
                for (BasicNameValuePair item : (ArrayList<BasicNameValuePair>) requestTask.headers) {
                    httpGet.setHeader(item.getName(), item.getValue());
                }
            }

            HttpResponse response = httpclient.execute(httpGet);

            StatusLine status = response.getStatusLine();
            if (status != null) {
                int code = status.getStatusCode();
                LogUtil.d("UHttpHandler get", "code:" + code);
                if (code == HttpStatus.SC_OK) {
                    // Returns before the shutdown below, so the entity's content stream stays
                    // readable by the caller.
                    return response.getEntity();
                }
            }
            // Reached only for a non-200 status or a missing status line.
            httpclient.getConnectionManager().shutdown();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Any failure, including an error during client setup or execution, ends in the null
            // return below.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * headers are set as request headers; the body is payload, or the url-encoded formParams when
     * payload is null. Returns the entity only on status 200, otherwise null.
     */
    public static HttpEntity post(HttpRequestTask requestTask) {
        try {
            HttpClient httpclient = createClient();

            HttpPost httpPost = new HttpPost(requestTask.getUrl());

            LogUtil.d("UHttpHandler post", "requestUrl:" + requestTask.getUrl());
            if (requestTask.headers.size() > 0) {
                for (BasicNameValuePair item : (ArrayList<BasicNameValuePair>) requestTask.headers) {
                    httpPost.setHeader(item.getName(), item.getValue());
                }
            }
            
            // Form parameters are used only when no raw payload was given, and the encoded form is
            // stored back into requestTask.payload, so a reused task sends that body again;
            // getBytes uses the platform charset, which is harmless because URL encoding leaves
            // only ASCII.
            if(requestTask.payload==null && requestTask.formParams.size()>0){
            	requestTask.payload = UrlParams.buildQuery(requestTask.formParams,
                        HTTP.UTF_8).getBytes();
            }

            if (requestTask.payload != null) {
                // ByteArrayEntity carries no content type, so a form Content-Type header must come
                // from requestTask.headers.
                httpPost.setEntity(new ByteArrayEntity(requestTask.payload));
            }
            

            HttpResponse response = httpclient.execute(httpPost);

            StatusLine status = response.getStatusLine();
            if (status != null) {
                int code = status.getStatusCode();
                LogUtil.d("UHttpHandler post", "code:" + code);
                if (code == HttpStatus.SC_OK) {
                    // As in get, the connection manager stays open so the caller can read the
                    // returned entity.
                    return response.getEntity();
                }
            }
            httpclient.getConnectionManager().shutdown();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
