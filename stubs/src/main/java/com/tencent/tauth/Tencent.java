// Stand-in for the QQ Connect SDK (com.tencent.tauth.Tencent): sign-in and Graph API calls go over HTTP to the base URL in system property open.qq.base.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Tencent {

    private final String appId;
    private String openId;
    private String accessToken;
    private long expiresAt;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    private static String base() {
        return System.getProperty("open.qq.base", "https://graph.qq.com");
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken, String expiresInSeconds) {
        this.accessToken = accessToken;
        try {
            expiresAt = System.currentTimeMillis() + Long.parseLong(expiresInSeconds) * 1000;
        } catch (NumberFormatException e) {
            expiresAt = 0;
        }
    }

    public boolean isSessionValid() {
        return accessToken != null && expiresAt > System.currentTimeMillis();
    }

    /**
     * The QQ sign-in page is not rebuilt: the authorize route grants the token, which reaches the
     * listener on the main thread as {openid, access_token, expires_in}.
     */
    public int login(Activity activity, final String scope, final IUiListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(base()
                            + "/oauth2.0/authorize?response_type=token&redirect_uri=auth%3A%2F%2Ftauth.qq.com%2F&client_id="
                            + appId + "&scope=" + Uri.encode(scope)).openConnection();
                    // Redirects are not followed, so the token can be read from the fragment of
                    // the Location header. A missing header makes Uri.parse throw, which ends in
                    // onError.
                    conn.setInstanceFollowRedirects(false);
                    String location = conn.getHeaderField("Location");
                    conn.disconnect();
                    final JSONObject json = new JSONObject();
                    Uri fragment = Uri.parse("x://tauth/?" + Uri.parse(location).getEncodedFragment());
                    for (String name : fragment.getQueryParameterNames()) {
                        json.put(name, fragment.getQueryParameter(name));
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (json.has("access_token")) {
                                listener.onComplete(json);
                            } else {
                                // Unlike the QQ SDK, which reports a failed authorization through
                                // onError, any redirect without access_token ends in onCancel
                                // here. onError comes only from exceptions such as a failed
                                // connection.
                                listener.onCancel();
                            }
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(new UiError(-1, e.toString(), null));
                        }
                    });
                }
            }
        }).start();
        return 0;
    }

    /**
     * Sign-in never goes through another activity here, so no result is for this SDK.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Calls a Graph API path with the session's token: GET with a query, POST as multipart
     * (byte[] values as files).
     */
    public JSONObject request(String graph, Bundle params, String method) throws IOException, JSONException {
        Bundle all = params == null ? new Bundle() : new Bundle(params);
        all.putString("access_token", accessToken);
        all.putString("oauth_consumer_key", appId);
        all.putString("openid", openId);
        all.putString("format", "json");
        Uri.Builder query = new Uri.Builder();
        String boundary = "----tauth" + System.currentTimeMillis();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (String key : all.keySet()) {
            Object value = all.get(key);
            if ("GET".equals(method)) {
                query.appendQueryParameter(key, String.valueOf(value));
                continue;
            }
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + key + "\""
                    + (value instanceof byte[] ? "; filename=\"" + key + ".jpg\"" : "") + "\r\n\r\n").getBytes("UTF-8"));
            body.write(value instanceof byte[] ? (byte[]) value : String.valueOf(value).getBytes("UTF-8"));
            body.write("\r\n".getBytes("UTF-8"));
        }
        body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        HttpURLConnection conn = (HttpURLConnection) new URL(base() + "/" + graph
                + ("GET".equals(method) ? query.build().toString() : "")).openConnection();
        if (!"GET".equals(method)) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = conn.getOutputStream();
            out.write(body.toByteArray());
            out.close();
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) {
            text.write(buf, 0, n);
        }
        in.close();
        return new JSONObject(text.toString("UTF-8"));
    }
}
