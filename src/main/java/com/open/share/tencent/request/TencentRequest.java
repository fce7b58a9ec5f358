package com.open.share.tencent.request;

import lib.http.client.entity.multipart.RequestEntity;

import com.open.share.task.HttpTask;
import com.open.share.task.HttpMethod;
import com.open.share.tencent.TencentRequestExecutor;

import java.util.ArrayList;

public abstract class TencentRequest extends HttpTask {

    /**
     * Subclasses fill this in buildRequest for the request body.
     */
    public ArrayList requestParams = new ArrayList<>(0);

    // Tries the request up to two times until a response arrives
    @Override
    public void performRequest() {
        // retryCount is not reset here, so at 2 or more no attempt is made.
        while (retryCount < 2) {
            ++retryCount;
            if (method == HttpMethod.GET)
                response = TencentRequestExecutor.get(this);
            else if (method == HttpMethod.POST)
                response = TencentRequestExecutor.post(this);
            if (response != null)
                break;
        }
        // Cleared whether or not a response arrived.
        requestParams.clear();
    }

    public RequestEntity getRequestHelper() {
        return null;
    }

}
