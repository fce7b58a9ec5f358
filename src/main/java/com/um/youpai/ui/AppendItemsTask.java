/*
 * Runs on the UI thread to append a page of loaded friends to the idols or fans tab that the
 * request code names. It then refreshes that tab's adapter and hides the tab's empty prompt.
 */
package com.um.youpai.ui;

import android.view.View;

import java.util.ArrayList;

class AppendItemsTask implements Runnable {
    final LoadResultCallback parent;
    private final int tabType;
    private final ArrayList items;

    AppendItemsTask(LoadResultCallback p, int type, ArrayList l) {
        parent = p;
        tabType = type;
        items = l;
    }

    @Override
    public void run() {
        // A request code that matches neither tab id leaves both lists untouched.
        if (tabType == parent.ui.idolsRequestId) {
            parent.ui.idols.addAll(items);
            parent.ui.idolsAdapter.notifyDataSetChanged();
            parent.ui.idolsPrompt.setVisibility(View.GONE);
        } else if (tabType == parent.ui.fansRequestId) {
            parent.ui.fans.addAll(items);
            parent.ui.fansAdapter.notifyDataSetChanged();
            parent.ui.fansPrompt.setVisibility(View.GONE);
        }
    }
}
