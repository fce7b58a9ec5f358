/*
 * Handles the praise request's reply: on success it takes the new praise state and count from the
 * result array, saves them to the t_p table and refreshes the icon and count on the UI thread; on
 * failure it shows the server message, if any, as a toast.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.youpai.dao.TimeLineDao;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.album.model.PhotoInfo;

/**
 * 此类用于：点赞事件回调监听器
 */
class PraiseResultListener implements ResultCallback {
    final PraiseClickListener3 listener;
    private final PhotoInfo item;
    private final ImageView iconView;
    private final TextView countView;

    PraiseResultListener(PraiseClickListener3 listener, PhotoInfo item,
                         ImageView iconView, TextView countView) {
        super();
        this.listener = listener;
        this.item = item;
        this.iconView = iconView;
        this.countView = countView;
    }

    @Override
    public boolean onResult(int requestId, Bundle bundle) {
        if (bundle.getInt("result_code") == 0) {
            int[] params = bundle.getIntArray("result_obj");

            // The array holds the new state first and the count second, matching the fields the
            // adapter reads for the icon and the number.
            item.rotation = params[0];
            item.orientation = params[1];
            new TimeLineDao().updateParise("t_p", item.rank, item.rotation, item.orientation);
            listener.adapter.photoUi.runOnUiThread(new LikeStateUpdater2(this, iconView, item, countView));
        } else {
            String message = bundle.getString("result_msg");

            if (!TextUtils.isEmpty(message)) {
                listener.adapter.photoUi.runOnUiThread(new ToastShower(this, message));
            }
        }
        return false;
    }
}
