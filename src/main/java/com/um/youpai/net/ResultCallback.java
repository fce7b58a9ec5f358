/*
 * Receives a finished request's token and result bundle, and is called on the worker thread that
 * ran the request.
 */
package com.um.youpai.net;

import android.os.Bundle;

public interface ResultCallback {

	public boolean onResult(int request_token, Bundle result);
}
