/*
 * Display name and avatar URL of a Tencent Weibo user.
 */
package com.open.share.tencent;

public class TencentUser {

    public String name;
    public String head;
}
