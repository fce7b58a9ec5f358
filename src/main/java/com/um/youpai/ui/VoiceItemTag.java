/*
 * Holds a thumbnail's row position and requested url; VoiceItemAdapter.getView sets it on the
 * ImageView.
 */
package com.um.youpai.ui;

public class VoiceItemTag {
    int position;
    final TVoicePhotoUI activity;
    String url;

    public VoiceItemTag(TVoicePhotoUI activity) {
        this.activity = activity;
    }
}
