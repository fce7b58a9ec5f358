/*
 * Base class for a single HTTP call run as a Task. run() checks the network and then resets the
 * fields. Next, buildRequest lets the subclass fill method, url, headers, params and body, the
 * request is sent, and handleResponse lets the subclass turn response into result. Each step is
 * skipped once the task is cancelled. notifyResult runs from finally, so the callback still fires
 * after an exception or a failed network check.
 */
package com.open.share.task;

import com.open.share.api.ShareCallback;
import com.open.share.util.HttpRequests;
import com.open.share.util.NetworkUtil;
import com.um.youpai.net.HttpMethod;

import java.util.ArrayList;

import org.apache.http.HttpEntity;

public abstract class HttpTask extends Task {
    
    // 请求方法
    public HttpMethod method = HttpMethod.GET;
    // 链接地址
    public String url;
    // 请求头
    public ArrayList headers = new ArrayList(0);
    // 请求参数
    public ArrayList params = new ArrayList(0);
    // 请求体
    public byte[] body = null;
    // 返回数据
    public HttpEntity response;
    // 解析结果
    public Object result = null;
    // 结果回调
    public ShareCallback callback = null;
    // 重试次数
    public int retryCount = 0;
    
    /**
     * 重置所有字段
     */
    public void reset() {
        // 重置
        NetworkUtil.reset();
        
        method = HttpMethod.GET;
        url = "";
        
        headers.clear();
        params.clear();
        
        body = null;
        response = null;
        result = null;
    }
    
    public abstract void buildRequest();
    
    /**
     * A null response counts as a failure. Two nulls in a row leave retryCount at 2 and response
     * null. reset does not clear retryCount, and a method other than GET or POST sends nothing.
     */
    public void performRequest() {
        
        while (retryCount < 2) {
            retryCount++;
            if (method == HttpMethod.GET) {
                response = HttpRequests.get(this);
            } 
            else if (method == HttpMethod.POST) {
                response = HttpRequests.post(this);
            }
           
            if (response != null) {
                break;
            }
        }
    }
    
    public abstract void handleResponse();
    
    public void notifyResult() {
        // 返回结果
        if (callback != null) {
            // A missing result becomes a ShareResponse with code 1, so the callback never receives
            // null.
            if (result == null) {
                // 没有解析结果，返回错误
                ShareResponse errorResult = new ShareResponse();
                errorResult.code = 1;
                result = errorResult;
            }
            // After the callback, the task is removed from TaskExecutor's list through cancel,
            // which also marks it cancelled.
            callback.onResult(getTaskId(), result);
        }
        // 移除任务
        TaskExecutor.getInstance().cancel(getTaskId());
    }
    
    @Override
    public void run() {
        try {
            if (NetworkUtil.isNetworkAvailable()) {
                if (!isCancelled()) {
                    // 1.重置所有字段
                    reset();
                }
                
                if (!isCancelled()) {
                    // 2.构造请求参数信息
                    buildRequest();
                }
                
                if (!isCancelled()) {
                    // 3.请求
                    performRequest();
                }
                
                if (!isCancelled()) {
                    // 4.处理返回结果
                    handleResponse();
                }
            }
        } catch (Exception e) {
            // Exceptions are only printed, and the finally block still notifies.
            e.printStackTrace();
        } finally {
            try {
                if (!isCancelled()) {
                    // 5.返回结果
                    notifyResult();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
