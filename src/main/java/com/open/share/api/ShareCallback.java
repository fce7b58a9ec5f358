package com.open.share.api;

/**
 * Receives a task's result: a ShareResponse, a user bean or the raw response text.
 */
public interface ShareCallback {

    boolean onResult(int taskId, Object result);
}
