/*
 * Token state stored for Sina (platform 1): handleResult fills access_token, uid and expires_in,
 * and parse and toString convert it through TokenStore.
 */
package com.open.share.sina;

import com.open.share.util.TokenStore;

/**
 * expires_in holds the absolute expiry time in milliseconds.
 */
public class SinaTokenBean {

    public String access_token;
    public String uid;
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
