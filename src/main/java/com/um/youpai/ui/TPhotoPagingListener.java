/*
 * Chooses which page the timeline loads when the list asks for a full refresh, newer items or more
 * items.
 */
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
        ui.loadFirstPage();
    }

    @Override
    public void onRefreshNewer() {
        // With no items, or when the first row is the placeholder record, there is nothing to page
        // from, so the first page is loaded instead of newer items.
        if (ui.timelineItems.size() > 0) {
            if (((PhotoInfo) ui.timelineItems.get(0)).rank == ui.defaultRecord.rank)
                ui.loadFirstPage();
            else
                ui.loadNewerPage();
        } else {
            ui.loadFirstPage();
        }
    }

    @Override
    public void onLoadMore() {
        if (ui.timelineItems.size() > 0) {
            // If the last row is the placeholder, there is no older page, so load-more is switched
            // off.
            if (((PhotoInfo) ui.timelineItems.get(-1 + ui.timelineItems.size())).rank == ui.defaultRecord.rank)
                ui.listView.setLoadMoreEnabled(false);
            else
                ui.loadNextPage();
        } else {
            ui.loadFirstPage();
        }
    }
}
