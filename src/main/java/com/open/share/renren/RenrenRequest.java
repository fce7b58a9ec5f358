/*
 * One call to Renren's REST server, named by apiMethod: buildRequest loads the token stored for
 * platform 5 and posts a form with the method name, version, JSON format and token, plus the
 * caption and picture for photos.upload or the status text for status.set. handleResponse reads
 * users.getInfo as a JSON array of users and every other method as a single object whose
 * error_code marks failure, so the same apiMethod string drives both steps.
 */
package com.open.share.renren;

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
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One call of the Renren REST API: users.getInfo gives a list of RenrenUser, photos.upload (the
 * picture with its caption) and status.set give a ShareResponse.
 */
public class RenrenRequest extends HttpTask {

    /**
     * One of users.getInfo, photos.upload or status.set as chosen by RenrenShareImpl; any other
     * name gets only the common fields and is parsed as a status reply.
     */
    private final String apiMethod;
    private final Bundle args;

    public RenrenRequest(String apiMethod, Bundle args, ShareCallback cb) {
        this.apiMethod = apiMethod;
        this.args = args;
        callback = cb;
    }

    @Override
    public void buildRequest() {
        method = HttpMethod.POST;
        url = "https://api.renren.com/restserver.do";
        RenrenTokenBean token = new RenrenTokenBean();
        TokenStore.load(AppContext.getContext(), ShareManager.getInstance().getTokenKey(5), token);
        ArrayList form = new ArrayList();
        form.add(new BasicNameValuePair("method", apiMethod));
        form.add(new BasicNameValuePair("v", "1.0"));
        form.add(new BasicNameValuePair("format", "JSON"));
        form.add(new BasicNameValuePair("access_token", token.access_token));
        // Stays null unless a photo is uploaded, so buildBody gets no file.
        String imgPath = null;
        if (apiMethod.equals("photos.upload")) {
            form.add(new BasicNameValuePair("caption", args.getString("bundle_key_text")));
            imgPath = args.getString("bundle_key_imgpath");
        } else if (apiMethod.equals("status.set")) {
            form.add(new BasicNameValuePair("status", args.getString("bundle_key_text")));
        }
        body = HttpRequests.buildBody(headers, form, imgPath);
    }

    @Override
    public void handleResponse() {
        try {
            String data = StreamUtil.readString(response);
            // users.getInfo answers with an array, so an empty array gives an empty list.
            if (apiMethod.equals("users.getInfo")) {
                JSONArray users = new JSONArray(data);
                ArrayList<RenrenUser> list = new ArrayList<RenrenUser>();
                for (int i = 0; i < users.length(); i++) {
                    JSONObject user = users.getJSONObject(i);
                    // A missing name or headurl becomes an empty string.
                    list.add(new RenrenUser(user.optString("name"), user.optString("headurl")));
                }
                result = list;
            } else {
                JSONObject obj = new JSONObject(data);
                ShareResponse r = new ShareResponse();
                // A reply without error_code counts as success; errorCode then reads 0 and
                // errorMessage null.
                r.code = obj.has("error_code") ? 1 : 0;
                r.errorCode = obj.optInt("error_code");
                r.errorMessage = obj.optString("error_msg", null);
                result = r;
            }
        } catch (Exception e) {
            // A reply that is not the expected JSON leaves result unset.
            e.printStackTrace();
        }
    }
}
