/*
 * Applies the result of a praise request. On success it copies the returned state into the item,
 * stores it through TimeLineDao and posts LikeStateUpdater to refresh the icon and count. On
 * failure it posts a toast only when result_msg is non-empty.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.youpai.dao.TimeLineDao;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.album.model.PhotoInfo;

class PraiseResultCallback implements ResultCallback {

    private final PhotoInfo item;
    private final ImageView iconView;
    private final TextView countView;
    final PraiseClickListener2 owner;

    PraiseResultCallback(final PraiseClickListener2 listener,
            PhotoInfo photo, ImageView icon, TextView count) {
        this.owner = listener;
        this.item = photo;
        this.iconView = icon;
        this.countView = count;
    }

    @Override
    public boolean onResult(int requestId, Bundle bundle) {
        boolean flag = false;
        int retCode = bundle.getInt("result_code");
        if (retCode == 0) {
            // result_obj holds two ints: index 0 becomes rotation, which picks the icon, and index
            // 1 becomes orientation, shown as the count in DynamicAdapter.
            int[] values = bundle.getIntArray("result_obj");
            item.rotation = values[0];
            item.orientation = values[1];
            TimeLineDao dao = new TimeLineDao();
            dao.updateParise("t_p", item.rank, item.rotation,
                    item.orientation);
            this.owner.owner.owner.runOnUiThread(new LikeStateUpdater(
                    this, iconView, item, countView));
        } else {
            String msg = bundle.getString("result_msg");
            if (!TextUtils.isEmpty(msg))
                this.owner.owner.owner.runOnUiThread(new ShowToastRunnable(
                        this, msg));
        }
        // flag is never set, so false is returned for both outcomes.
        return flag;
    }

}
