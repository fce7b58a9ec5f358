/*
 * Runs as a Task of its own rather than through the HTTP helpers: it loads the token stored under
 * the QQ Zone key (platform 3) into a TenTokenBean, configures the Tencent SDK client with it,
 * sends the picture bytes and text in one request, and reports a ShareResponse to the callback.
 */
package com.open.share.qqzone.userinfo;

import android.os.Bundle;

import com.open.share.AppContext;
import com.open.share.ShareManager;
import com.open.share.api.ShareCallback;
import com.open.share.task.ShareResponse;
import com.open.share.task.Task;
import com.open.share.task.TaskExecutor;
import com.open.share.tencent.TenTokenBean;
import com.open.share.util.TokenStore;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;

/**
 * Uploads the picture with the text as its description to the QQ Zone album (photo/upload_pic).
 */
public class QQZoneShareTask extends Task {

    private final Bundle params;

    private final ShareCallback callback;

    public QQZoneShareTask(Bundle params, ShareCallback callback) {
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        ShareResponse response = new ShareResponse();
        // Starts as failure, so any exception (missing file, SDK error, bad token) still reports
        // code 1.
        response.code = 1;
        try {
            TenTokenBean tokenBean = new TenTokenBean();
            TokenStore.load(AppContext.getContext(), ShareManager.getInstance().getTokenKey(3), tokenBean);
            Tencent tencent = Tencent.createInstance("100282939", AppContext.getContext());
            tencent.setOpenId(tokenBean.openid);
            // The SDK takes the remaining lifetime in seconds as text: with expires_in at now plus
            // 7,200,000 ms this passes "7200".
            tencent.setAccessToken(tokenBean.access_token, (tokenBean.expires_in - System.currentTimeMillis()) / 1000L + "");
            Bundle request = new Bundle();
            request.putString("photodesc", params.getString("bundle_key_text"));
            // The whole file at bundle_key_imgpath is read into memory.
            request.putByteArray("picture", Files.readAllBytes(new File(params.getString("bundle_key_imgpath")).toPath()));
            JSONObject json = tencent.request("photo/upload_pic", request, "POST");
            // ret 0 is success; a missing ret reads as -1, which sets code 1 and errorCode -1.
            response.code = json.optInt("ret", -1) == 0 ? 0 : 1;
            response.errorCode = json.optInt("ret", -1);
            response.errorMessage = json.optString("msg", null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The callback runs in finally, so it fires on success and failure alike, unless the
            // task was cancelled.
            if (!isCancelled() && callback != null) {
                callback.onResult(getTaskId(), response);
            }
            // Only after the callback is the task id cancelled with TaskExecutor.
            TaskExecutor.getInstance().cancel(getTaskId());
        }
    }
}
