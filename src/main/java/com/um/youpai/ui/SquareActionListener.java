/*
 * Maps the grid's refresh, pull-down and load-more events to the square's loads. With an empty
 * item list, pulling newer or loading more falls back to a first load, because there is no entry
 * to page from.
 */
package com.um.youpai.ui;

import com.um.widget.OnRefreshListener;

class SquareActionListener implements OnRefreshListener {
    final TSquareActivity activity;

    SquareActionListener(TSquareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadInitial();
    }

    @Override
    public void onRefreshNewer() {
        if (activity.items.size() > 0) {
            activity.loadNewer();
        } else {
            activity.loadInitial();
        }
    }

    @Override
    public void onLoadMore() {
        if (activity.items.size() > 0) {
            activity.loadMore();
        } else {
            activity.loadInitial();
        }
    }
}
