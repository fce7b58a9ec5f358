package com.open.share.sina.request;

import com.open.share.sina.SinaHttpUtil;
import com.open.share.task.HttpMethod;
import com.open.share.task.OpenRequest;

import java.util.ArrayList;

public abstract class SinaBaseRequest extends OpenRequest {
	public ArrayList params2 = new ArrayList(0);

	@Override
	public void sendWithRetry() {
		// Stops once retries reaches 2. This method never resets the counter.
		while (retries < 2) {
			retries++;
			if (method == HttpMethod.GET) {
				entity = SinaHttpUtil.doGet(this);
			} else if (method == HttpMethod.POST) {
				entity = SinaHttpUtil.doPost(this);
			}
			if (entity != null) {
				// success break
				break;
			}
		}
		// Cleared after sending because prepare appends to params2 on every call.
		params2.clear();
	}
}
