package com.open.share.sina.request;

import com.open.share.task.HttpTask;
import com.open.share.util.HttpRequests;
import com.um.youpai.net.HttpMethod;

import java.util.ArrayList;

public abstract class SinaBaseRequest extends HttpTask {
	public ArrayList params2 = new ArrayList(0);

	@Override
	public void performRequest() {
		// Stops once retryCount reaches 2. This method never resets the counter.
		while (retryCount < 2) {
			retryCount++;
			if (method == HttpMethod.GET) {
				response = HttpRequests.get(this);
			} else if (method == HttpMethod.POST) {
				response = HttpRequests.post(this);
			}
			if (response != null) {
				// success break
				break;
			}
		}
		// Cleared after sending because buildRequest appends to params2 on every call.
		params2.clear();
	}
}
