/*
 * Turns message 100, which PhotoDao schedules after changes to the photo table, into a
 * "com.um.youpai.update.widget" broadcast sent through PhotoDao's static context. Any other
 * message is ignored.
 */
package com.um.youpai.dao;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * 通知widget更新
 */
class WidgetUpdateHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                Intent intent = new Intent();
                intent.setAction("com.um.youpai.update.widget");
                PhotoDao.context.sendBroadcast(intent);
                break;
            default:
                break;
        }
    }
}
