/*
 * Each platform implements this contract. authorize starts authorization from an activity with a
 * request code, and each task factory wraps its work in a Task that reports through the
 * ShareCallback.
 */
package com.open.share.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.open.share.task.Task;

public interface ShareApi {
    
    void authorize(int requestCode, Activity activity);
    // 检测客户端是否安装
    boolean isAppInstalled(Context context);
    // 授权
    Task newAuthorizeTask(Bundle bundle, ShareCallback callback);
    // 分享
    Task newShareTask(Bundle bundle, ShareCallback callback);
    // 获取用户信息
    Task newUserInfoTask(Bundle bundle, ShareCallback callback);
}
