/*
 * Resets a clip's row when playback ends. The button goes back to the play image and the play-time
 * text back to the clip's full length. PhotoInfo is found as in VoicePlayProgressUpdater, and the
 * cache entry is then dropped.
 */
package com.um.youpai.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.um.youpai.R;
import com.um.youpai.album.model.PhotoInfo;

class VoicePlayStopUpdater implements Runnable {
    final VoicePlayerCallback owner;
    private final String soundPath;

    VoicePlayStopUpdater(VoicePlayerCallback voicePlayerCallback, String str) {
        this.owner = voicePlayerCallback;
        this.soundPath = str;
    }

    @Override
    public void run() {
        View btnPlay = this.owner.adapter.activity.pullList.getRefreshableView().findViewWithTag("A:" + this.soundPath);
        if (btnPlay != null && (btnPlay instanceof Button)) {
            btnPlay.setBackgroundResource(R.drawable.selector_img_diary_play);
        }
        View duration = this.owner.adapter.activity.pullList.getRefreshableView().findViewWithTag("B:" + this.soundPath);
        // The text is rewritten only if the row's text view is found, but the cache entry below is
        // removed either way.
        if (duration != null && (duration instanceof TextView)) {
            PhotoInfo info = this.owner.adapter.playTimeCache.get(this.soundPath);
            if (info == null) {
                for (int i = 0; i < this.owner.adapter.items.size(); i++) {
                    if (this.owner.adapter.items.get(i).mimeType.equals(this.soundPath)) {
                        info = this.owner.adapter.items.get(i);
                        this.owner.adapter.playTimeCache.put(this.soundPath, this.owner.adapter.items.get(i));
                        break;
                    }
                }
            }
            // Shows info.width, replacing the capped elapsed value the progress updater last
            // wrote.
            if (info != null) {
                String showStr = String.format(this.owner.adapter.activity.getApplication().getString(R.string.sounddiary_show_playtime), new Object[]{Integer.valueOf(info.width)});
                ((TextView) duration).setText(showStr);
            }
        }
        // With the entry gone, the next playback of this id scans items again and picks up a
        // reloaded list.
        this.owner.adapter.playTimeCache.remove(this.soundPath);
    }
}
