/*
 * Wraps one feedback request: send enqueues a FeedbackRequest and passes its outcome to the
 * listener through a Handler on the main looper.
 */
package com.um.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.net.ResultCallback;

/**
 * Sends one suggestion to the backend and reports the result to the listener on the main thread.
 */
public class FeedbackTask {

	private final FeedbackListener listener;
	private final String text;
	private final String userId;

	public FeedbackTask(Context context, FeedbackListener listener, String text, String userId) {
		this.listener = listener;
		this.text = text;
		this.userId = userId;
	}

	public void send() {
		// The Handler is bound to the main looper, so the listener runs on the main thread
		// whichever thread delivers the result.
		final Handler handler = new Handler(Looper.getMainLooper());
		RequestManager.getInstance().enqueue(new FeedbackRequest(IdGenerator.nextId(), new ResultCallback() {
			public boolean onResult(int token, Bundle result) {
				// Bundle.getInt gives 0 when result_code is missing, which counts as sent; any
				// other code becomes 1.
				final int code = result.getInt("result_code") == 0 ? 0 : 1;
				handler.post(new Runnable() {
					public void run() {
						listener.onFeedbackResult(code, 0, null);
					}
				});
				return true;
			}
		}, text, userId));
	}
}
