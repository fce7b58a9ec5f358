/*
 * Base activity that records the thread it was created on and keeps itself in App's activity list
 * from onCreate to onDestroy. It shows messages through one reused Toast.
 */
package com.um.youpai.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.um.youpai.App;

/**
 * 场景业务界面的基类, 其中包含了一些界面的基本管理、控制方法。
 *
 */
public class AbstractActivity extends Activity {
    /**
     * toast消息框
     */
    private Toast toast;
    protected Thread uiThread;

    /**
     * 显示信息
     *
     * @param message 需要展示的消息
     * @param isLong  消息显示的时间，true为长显示，false则为短显示
     */
    public void showToast(String message, boolean isLong) {
        // A single Toast per activity is created lazily and then reused, so repeated calls update
        // one toast.
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        } else {
            // Below SDK 14 the shown toast is cancelled before its duration and text change.
            if (App.sdkVersion < 14) {
                toast.cancel();
            }
            toast.setDuration(isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            toast.setText(message);
        }
        toast.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiThread = Thread.currentThread();
        // 将本页面添加到活动界面栈中便于管理
        if (!App.getInstance().getActivities().contains(this)) {
            App.getInstance().getActivities().add(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling here hides any toast still showing once the activity is gone.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        // 从活动界面栈中去除此页面
        if(App.getInstance().getActivities().contains(this)){
            App.getInstance().getActivities().remove(this);
        }
        super.onDestroy();
    }
}
