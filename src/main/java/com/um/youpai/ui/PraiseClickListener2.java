/*
 * Sends a praise action for one timeline item. A click may record a usage event, then enqueues a
 * GoodActionRequest whose PraiseResultCallback later updates the same item and the icon and count
 * views from its row.
 */
package com.um.youpai.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.net.RequestManager;
import com.um.youpai.request.GoodActionRequest;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.util.AppConfig;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

class PraiseClickListener2 implements View.OnClickListener {

    private final PhotoInfo item;
    private final ImageView iconView;
    private final TextView countView;
    final DynamicAdapter owner;

    PraiseClickListener2(final DynamicAdapter adapter, PhotoInfo photo,
            ImageView icon, TextView count) {
        this.owner = adapter;
        this.item = photo;
        this.iconView = icon;
        this.countView = count;
    }

    @Override
    public void onClick(View view) {
        // Usage is counted only when stats are enabled and rotation is 0, the state DynamicAdapter
        // draws with the un-pressed icon.
        if (AppConfig.statsEnabled && item.rotation == 0)
            UsageReporter.countUsageByResource(
                    this.owner.owner.getApplicationContext(),
                    ReportType.ReportType_TimeSquare_UseCnt,
                    R.string.TimeSquare_support, null);
        // Action 1 is sent for rotation 0 and 2 otherwise; item.rank fills both id arguments of
        // the request.
        GoodActionRequest request = new GoodActionRequest(App.getInstance()
                .getAccount().getUmId(), item.rank,
                item.rotation == 0 ? 1 : 2, item.rank,
                new PraiseResultCallback(this, item, iconView, countView));
        RequestManager.getInstance().enqueue(request);
    }

}
