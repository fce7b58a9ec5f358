/*
 * Token state stored for Renren (platform 5), filled by RenrenWebViewClient and converted to and
 * from JSON through TokenStore.
 */
package com.open.share.renren;

import com.open.share.util.TokenStore;

/**
 * session_expires_in holds the absolute expiry time in milliseconds.
 */
public class RenrenTokenBean {

    public String access_token;
    public String name;
    public String head;
    public long session_expires_in;

    public void parse(String json) {
        TokenStore.parse(json, this);
    }

    @Override
    public String toString() {
        return TokenStore.toJson(this);
    }
}
