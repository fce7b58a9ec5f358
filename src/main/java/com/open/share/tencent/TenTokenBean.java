/*
 * Token state for the Tencent platforms: stored under key 2 by TencentWebViewClient and read under
 * key 3 by QQZoneShareTask, converted to and from JSON through TokenStore.
 */
package com.open.share.tencent;

import com.open.share.util.TokenStore;

/**
 * expires_in holds the absolute expiry time in milliseconds.
 */
public class TenTokenBean {

    public String access_token;
    public String openid;
    public String name;
    public String head;
    public long expires_in;

    public void parse(String json) {
        TokenStore.parse(json, this);
    }

    @Override
    public String toString() {
        return TokenStore.toJson(this);
    }
}
