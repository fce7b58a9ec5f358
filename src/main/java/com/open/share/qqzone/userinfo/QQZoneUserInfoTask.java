package com.open.share.qqzone.userinfo;

import android.os.Bundle;

import com.open.share.AppContext;
import com.open.share.ShareManager;
import com.open.share.api.ShareCallback;
import com.open.share.task.Task;
import com.open.share.task.TaskExecutor;
import com.open.share.tencent.TenTokenBean;
import com.open.share.util.TokenStore;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.a.a_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <code>com.open.share.qqzone.userinfo.QQZoneUserInfoTask</code>
 */
public class QQZoneUserInfoTask extends Task{

    private ShareCallback callback;

    public QQZoneUserInfoTask(Bundle params, ShareCallback callback){
          this.callback = callback;
    }
    @Override
    public void run() {
        // Created before the try so the finally block has a bean to report. Its fields stay
        // empty if parsing fails.
        final a_2 userBean = new a_2("","","","");
        boolean failed = false;

        try {
            TenTokenBean tokenBean = new TenTokenBean();
            TokenStore.load(AppContext.getContext(), ShareManager.getInstance().getTokenKey(3),tokenBean);
            Tencent tencent = Tencent.createInstance("100282939", AppContext.getContext());
            tencent.setOpenId(tokenBean.openid);
            tencent.setAccessToken(tokenBean.access_token,(tokenBean.expires_in - System.currentTimeMillis()) / 1000L + "");
            JSONObject jsonObject = tencent.request("user/get_simple_userinfo", null, "GET");
            // Both values are read before either is set, so a missing field leaves the bean
            // untouched.
            try {
                String nickName = jsonObject.getString("nickname");
                String avatar = jsonObject.getString("figureurl_2");
                userBean.a(nickName);
                userBean.b(avatar);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }catch (Exception e1){
            e1.printStackTrace();
            failed = true;
            // This return still runs the finally block, so the callback receives null.
            return;
        }finally {

            // The callback is skipped once cancelled, but cancel runs on every path, including
            // failure and cancellation.
            if (!isCancelled() && callback != null) {
                callback.onResult(getTaskId(), failed ? null : userBean);
            }
            TaskExecutor.getInstance().cancel(getTaskId());
        }
    }
}
