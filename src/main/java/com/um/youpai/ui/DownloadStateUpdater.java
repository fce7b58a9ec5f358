/*
 * Resets one material row after a download ends, finding its views in the grid by tag. State 1
 * marks the item downloaded and disables its button. Any other state re-enables downloading and
 * deletes the local file, and state 2 also shows a failure prompt. Views that are not currently in
 * the grid come back null and are skipped.
 */
package com.um.youpai.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.um.youpai.R;
import com.um.youpai.album.model.ResourceItem;
import com.um.youpai.util.FileNameUtil;
import com.um.youpai.util.PathConfig;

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
        // The cached entry for this id is dropped whatever the download outcome.
        parent.adapter.activity.pageCache.remove(Integer.valueOf(itemId));
        ImageView transparentLayer = (ImageView) parent.adapter.activity.materialGrid.findViewWithTag("transparentLayerTag:" + itemId);
        TextView progressPrompt = (TextView) parent.adapter.activity.materialGrid.findViewWithTag("progressPromptTag:" + itemId);
        ProgressBar progressBar = (ProgressBar) parent.adapter.activity.materialGrid.findViewWithTag("mProgressTag:" + itemId);
        // The button is tagged with the bare int id, while the other views use a string prefix
        // plus the id, for example "mProgressTag:12" for item 12.
        Button actionButton = (Button) parent.adapter.activity.materialGrid.findViewWithTag(itemId);
        if (transparentLayer != null) {
            // The progress views below use INVISIBLE, which keeps their space.
            transparentLayer.setVisibility(View.GONE);
        }
        if (progressPrompt != null) {
            progressPrompt.setVisibility(View.INVISIBLE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        boolean isDownloaded = downloadState == 1;
        if (actionButton != null) {
            actionButton.setEnabled(!isDownloaded);
            // A finished item loses its click listener as well as being disabled. Otherwise the
            // button gets the adapter's shared listener back.
            actionButton.setOnClickListener(isDownloaded ? null : parent.adapter.clickListener);
            actionButton.setText(parent.adapter.activity.getString(isDownloaded ? R.string.materialDown_downloaded : R.string.materialDown_download));
            actionButton.setBackgroundResource(isDownloaded ? R.drawable.img_material_download : R.drawable.selector_list_download);
            actionButton.setTextColor(Color.parseColor(isDownloaded ? "#949494" : "#A6B077"));
        }
        if (!isDownloaded) {
            // The deleted path is currentDescRes, then the file name derived from the URL, then
            // keyword.
            PathConfig.deleteFile(parent.adapter.activity.currentDescRes + FileNameUtil.toFileName(fileUrl) + parent.adapter.activity.keyword);
        }
        if (downloadState == 2) {
            // The dialog is kept in an activity field, so a later failure replaces the reference.
            parent.adapter.activity.downloadFailedDialog = new PromptDialog(parent.adapter.activity, parent.adapter.activity, parent.adapter.activity.getString(R.string.materialDown_download_failed));
            parent.adapter.activity.downloadFailedDialog.show();
        }
        // Only the first item with this sourceId is handled. Its thumbnail is found by its
        // thumbPicUrl tag and cleared on the UI thread.
        for (int i = 0; i < parent.adapter.items.size(); i++) {
            if (((ResourceItem) parent.adapter.items.get(i)).sourceId == itemId) {
                ImageView thumb = (ImageView) parent.adapter.activity.materialGrid.findViewWithTag(((ResourceItem) parent.adapter.items.get(i)).thumbPicUrl);
                if (thumb != null) {
                    parent.adapter.activity.runOnUiThread(new ClearImageRunnable(this, thumb));
                    return;
                }
                return;
            }
        }
    }

}
