/*
 * Sends a praise request for one timeline item when its praise area is tapped;
 * PraiseResultListener handles the reply and updates the same icon and count views.
 */
package com.um.youpai.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.net.RequestManager;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.request.GoodActionRequest;
import com.um.youpai.util.AppConfig;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

class PraiseClickListener3 implements View.OnClickListener {
    final TPhotoTimelineAdapter adapter;
    private final PhotoInfo item;
    private final ImageView iconView;
    private final TextView countView;

    PraiseClickListener3(TPhotoTimelineAdapter adapter,
                         PhotoInfo item, ImageView iconView,
                         TextView countView) {
        super();
        this.adapter = adapter;
        this.item = item;
        this.iconView = iconView;
        this.countView = countView;
    }

    @Override
    public void onClick(View view) {
        // Usage is counted only when statistics are on and the item is shown as not yet praised
        // (rotation 0).
        if (AppConfig.statsEnabled && item.rotation == 0) {
            UsageReporter.countUsageByResource(adapter.photoUi.getApplicationContext(),
                    ReportType.ReportType_TimeSquare_UseCnt, R.string.TimeSquare_support, null);
        }
        // The action code is 1 when rotation is 0 and 2 otherwise; for example, tapping an item
        // whose rotation is 1 sends 2.
        GoodActionRequest p =
                new GoodActionRequest(App.getInstance().getAccount().getUmId(),
                        item.rank,
                        item.rotation == 0 ? 1 : 2,
                        item.rank,
                        (new PraiseResultListener(this, item, iconView, countView)));

        // Nothing on screen changes here; the icon and count are updated only from
        // PraiseResultListener.
        RequestManager.getInstance().enqueue(p);
    }
}
