/*
 * Holds the child views of one MaterialAdapter row: the download button, icons, progress bar and
 * prompt text. It also keeps the adapter passed at construction.
 */
package com.um.youpai.ui;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class ViewHolder {
    public Button actionButton;
    public ImageView checkIcon;
    public ImageView thumbnail;
    public ImageView transparentLayer;
    public ProgressBar progressBar;
    public TextView promptText;
    final MaterialAdapter parent;

    ViewHolder(MaterialAdapter adapter) {
        parent = adapter;
    }
}
