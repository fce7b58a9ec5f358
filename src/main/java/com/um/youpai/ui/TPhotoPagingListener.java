package com.um.youpai.ui;

import com.um.widget.OnRefreshListener;
import com.um.youpai.album.model.PhotoInfo;

class TPhotoPagingListener implements OnRefreshListener {
    final TPhotoUI ui;

    TPhotoPagingListener(TPhotoUI tphotoui) {
        super();
        ui = tphotoui;
    }

    @Override
    public void onRefresh() {
        ui.refresh();
    }

    @Override
    public void onPullDown() {
        // An empty list, or the placeholder at the top, leaves nothing real to build on, so
        // everything is reloaded instead.
        if (ui.photoList.size() > 0) {
            if (((PhotoInfo) ui.photoList.get(0)).rank == ui.defaultRecord.rank)
                ui.refresh();
            else
                ui.loadNewer();
        } else {
            ui.refresh();
        }
    }

    @Override
    public void onLoadMore() {
        if (ui.photoList.size() > 0) {
            // The placeholder at the end means there is nothing older to fetch, so paging is
            // switched off.
            if (((PhotoInfo) ui.photoList.get(-1 + ui.photoList.size())).rank == ui.defaultRecord.rank)
                ui.listView.setLoadMoreEnabled(false);
            else
                ui.loadMore();
        } else {
            ui.refresh();
        }
    }
}
