package com.um.youpai.ui;

import android.graphics.Color;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.um.youpai.R;
import com.um.youpai.album.model.ResourceItem;
import com.um.youpai.util.FileNameUtil;
import com.um.youpai.util.PathConfig;

/**
 * Applies a finished download's result to the grid cell whose views are tagged with itemId. State
 * 1 marks the item downloaded, state 2 also shows a failure dialog, and any other value resets the
 * cell to downloadable.
 */
class DownloadStateUpdater implements Runnable {
    private final int downloadState;
    private final int itemId;
    private final String fileUrl;
    final MaterialDownloadProgressListener parent;

    DownloadStateUpdater(MaterialDownloadProgressListener listener, int id, int state, String url) {
        parent = listener;
        itemId = id;
        downloadState = state;
        fileUrl = url;
    }

    @Override // java.lang.Runnable
    public void run() {
        // The pageCache entry is removed first, for every state.
        parent.adapter.ui.pageCache.remove(Integer.valueOf(itemId));
        ImageView transparentLayer = (ImageView) parent.adapter.ui.materialGrid.findViewWithTag("transparentLayerTag:" + itemId);
        TextView progressPrompt = (TextView) parent.adapter.ui.materialGrid.findViewWithTag("progressPromptTag:" + itemId);
        ProgressBar progressBar = (ProgressBar) parent.adapter.ui.materialGrid.findViewWithTag("mProgressTag:" + itemId);
        Button actionButton = (Button) parent.adapter.ui.materialGrid.findViewWithTag(itemId);
        // Each tag lookup returns null when no view in the grid carries that tag, so every view is
        // checked on its own.
        if (transparentLayer != null) {
            // 8 is View.GONE. The progress views below use 4, View.INVISIBLE, which keeps their
            // space.
            transparentLayer.setVisibility(8);
        }
        if (progressPrompt != null) {
            progressPrompt.setVisibility(4);
        }
        if (progressBar != null) {
            progressBar.setVisibility(4);
        }
        // Every state other than 1 re-enables the button with the adapter's click listener.
        boolean isDownloaded = downloadState == 1;
        if (actionButton != null) {
            actionButton.setEnabled(!isDownloaded);
            actionButton.setOnClickListener(isDownloaded ? null : parent.adapter.clickListener);
            actionButton.setText(parent.adapter.ui.getString(isDownloaded ? R.string.materialDown_downloaded : R.string.materialDown_download));
            actionButton.setBackgroundResource(isDownloaded ? R.drawable.img_material_download : R.drawable.selector_list_download);
            actionButton.setTextColor(Color.parseColor(isDownloaded ? "#949494" : "#A6B077"));
        }
        if (!isDownloaded) {
            // Runs for every state except 1, including the failure state 2.
            PathConfig.ensureDirectory(parent.adapter.ui.currentDescRes + FileNameUtil.toFileName(fileUrl) + parent.adapter.ui.keyword);
        }
        if (downloadState == 2) {
            parent.adapter.ui.loadingDialog3 = new PromptDialog(parent.adapter.ui, parent.adapter.ui, parent.adapter.ui.getString(R.string.materialDown_download_failed));
            parent.adapter.ui.loadingDialog3.show();
        }
        // Only the first item with a matching id is used. The method returns after it whether or
        // not its thumbnail view is found.
        for (int i = 0; i < parent.adapter.items.size(); i++) {
            if (((ResourceItem) parent.adapter.items.get(i)).id == itemId) {
                ImageView thumb = (ImageView) parent.adapter.ui.materialGrid.findViewWithTag(((ResourceItem) parent.adapter.items.get(i)).tag);
                if (thumb != null) {
                    parent.adapter.ui.runOnUiThread(new ClearImageRunnable(this, thumb));
                    return;
                }
                return;
            }
        }
    }

}
