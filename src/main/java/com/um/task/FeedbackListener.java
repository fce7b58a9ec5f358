package com.um.task;

/**
 * The result of a FeedbackTask, on the main thread: code 0 sent, 1 failed.
 */
public interface FeedbackListener {

	void onFeedbackResult(int code, int subCode, Object result);
}
