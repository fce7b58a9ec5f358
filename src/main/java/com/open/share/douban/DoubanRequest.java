/*
 * One Douban call as an HttpTask: buildRequest reads the stored Douban token (key of platform 4)
 * and fills the inherited method, url, headers and body, then handleResponse turns the reply into
 * the result. The share flag is fixed at construction and picks the call in both steps: a share
 * reply is parsed as JSON, while a profile reply is passed on as text.
 */
package com.open.share.douban;

import android.os.Bundle;

import com.open.share.AppContext;
import com.open.share.ShareManager;
import com.open.share.api.ShareCallback;
import com.open.share.task.HttpTask;
import com.open.share.task.ShareResponse;
import com.open.share.util.HttpRequests;
import com.open.share.util.StreamUtil;
import com.open.share.util.TokenStore;
import com.um.youpai.net.HttpMethod;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Posts a broadcast with the text and local picture (a ShareResponse), or reads the user's
 * profile (the raw response text).
 */
public class DoubanRequest extends HttpTask {

    private final Bundle args;
    /**
     * True for the post built by newShareTask, false for the profile read built by
     * newUserInfoTask.
     */
    private final boolean share;

    public DoubanRequest(boolean share, Bundle args, ShareCallback cb) {
        this.share = share;
        this.args = args;
        callback = cb;
    }

    @Override
    public void buildRequest() {
        DoubanTokenBean token = new DoubanTokenBean();
        TokenStore.load(AppContext.getContext(), ShareManager.getInstance().getTokenKey(4), token);
        headers.add(new BasicNameValuePair("Authorization", "Bearer " + token.access_token));
        if (share) {
            method = HttpMethod.POST;
            url = "https://api.douban.com/shuo/v2/statuses/";
            ArrayList form = new ArrayList();
            form.add(new BasicNameValuePair("text", args.getString("bundle_key_text")));
            // buildBody gets the header list, the single text field and the picture path read from
            // bundle_key_imgpath.
            body = HttpRequests.buildBody(headers, form, args.getString("bundle_key_imgpath"));
        } else {
            method = HttpMethod.GET;
            url = "https://api.douban.com/v2/user/~me";
        }
    }

    @Override
    public void handleResponse() {
        String data = StreamUtil.readString(response);
        if (!share) {
            result = data;
            return;
        }
        try {
            JSONObject obj = new JSONObject(data);
            ShareResponse r = new ShareResponse();
            // Success is judged only by an id in the reply; any other reply gives code 1, with
            // errorCode from code (0 when absent) and errorMessage from msg (null when absent).
            r.code = obj.has("id") ? 0 : 1;
            r.errorCode = obj.optInt("code");
            r.errorMessage = obj.optString("msg", null);
            result = r;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
