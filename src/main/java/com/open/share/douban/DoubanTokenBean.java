package com.open.share.douban;

/**
 * expires_in holds the absolute expiry time in milliseconds.
 */
public class DoubanTokenBean {

    public String access_token;
    public String douban_user_id;
    public long expires_in;
}
