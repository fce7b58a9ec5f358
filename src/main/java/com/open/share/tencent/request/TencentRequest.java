/*
 * Base for the Tencent requests: it holds the shared requestParams list and sends with GET or
 * POST, chosen by method.
 */
package com.open.share.tencent.request;

import com.open.share.task.HttpTask;
import com.open.share.util.HttpRequests;
import com.um.youpai.net.HttpMethod;

import java.util.ArrayList;

public abstract class TencentRequest extends HttpTask {

    /**
     * Subclasses fill this in buildRequest, and it is emptied after each send.
     */
    public ArrayList requestParams = new ArrayList<>(0);

    // Tries the request up to two times until a response arrives
    @Override
    public void performRequest() {
        // retryCount is not reset here. If both attempts return null, response stays null.
        while (retryCount < 2) {
            ++retryCount;
            if (method == HttpMethod.GET)
                response = HttpRequests.get(this);
            else if (method == HttpMethod.POST)
                response = HttpRequests.post(this);
            if (response != null)
                break;
        }
        requestParams.clear();
    }

}
