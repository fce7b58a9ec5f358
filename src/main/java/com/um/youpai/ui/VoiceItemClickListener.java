/*
 * Opens the preview screen for a tapped thumbnail, using the position stored in its VoiceItemTag.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.view.View;

import com.um.youpai.App;

class VoiceItemClickListener implements View.OnClickListener {
    final VoiceItemAdapter adapter;

    VoiceItemClickListener(VoiceItemAdapter voiceItemAdapter) {
        this.adapter = voiceItemAdapter;
    }

    @Override
    public void onClick(View v) {
        // Views without a tag are ignored, and a tag of any other type than VoiceItemTag makes the
        // cast throw.
        if (v != null && v.getTag() != null) {
            VoiceItemTag tag = (VoiceItemTag) v.getTag();
            // The header item opens nothing; the check uses equals against the activity's own
            // items list.
            if (!this.adapter.activity.items.get(tag.position).equals(this.adapter.activity.headerItem)) {
                Intent intent = new Intent(App.getInstance(), TVoicePhotoPreviewUI.class);
                intent.putExtra(TVoicePhotoWriteUI.EXTRA_POSITION, tag.position);
                // The whole list goes along with the position under CHOICE_MODE.
                intent.putExtra("CHOICE_MODE", this.adapter.activity.items);
                this.adapter.activity.startActivity(intent);
            }
        }
    }
}
