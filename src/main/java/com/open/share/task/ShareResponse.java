package com.open.share.task;

/**
 * code: 0 success, 1 failure, 2 repeated content, 3 token no longer valid.
 */
public class ShareResponse {

    public int code;
    public int errorCode;
    public String errorMessage;
    public Object data;
}
