/*
 * Updates a playing clip's row on the UI thread. The button switches to the stop image, and the
 * play-time text shows elapsed seconds capped at the clip's length. The row is found by its "A:"
 * and "B:" tags. PhotoInfo comes from playTimeCache or, on a miss, from a scan of the adapter's
 * items.
 */
package com.um.youpai.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.um.youpai.R;
import com.um.youpai.album.model.PhotoInfo;

class VoicePlayProgressUpdater implements Runnable {
    final VoicePlayerCallback owner;
    private final int playedSeconds;
    private final String soundPath;

    VoicePlayProgressUpdater(VoicePlayerCallback voicePlayerCallback, String str, int i) {
        this.owner = voicePlayerCallback;
        this.soundPath = str;
        this.playedSeconds = i;
    }

    @Override
    public void run() {
        View btnPlay = this.owner.adapter.activity.pullList.getRefreshableView().findViewWithTag("A:" + this.soundPath);
        if (btnPlay != null && (btnPlay instanceof Button)) {
            btnPlay.setBackgroundResource(R.drawable.selector_img_diary_stop);
        }
        View duration = this.owner.adapter.activity.pullList.getRefreshableView().findViewWithTag("B:" + this.soundPath);
        if (duration != null && (duration instanceof TextView)) {
            PhotoInfo info = this.owner.adapter.playTimeCache.get(this.soundPath);
            // On a miss, the first item whose mimeType equals the path is taken and cached, so
            // later ticks skip the scan until VoicePlayStopUpdater removes the entry.
            if (info == null) {
                for (int i = 0; i < this.owner.adapter.items.size(); i++) {
                    if (this.owner.adapter.items.get(i).mimeType.equals(this.soundPath)) {
                        info = this.owner.adapter.items.get(i);
                        this.owner.adapter.playTimeCache.put(this.soundPath, this.owner.adapter.items.get(i));
                        break;
                    }
                }
            }
            // If no item matches, the text is left unchanged.
            if (info != null) {
                // Elapsed time is capped at info.width: with a width of 12, a report of 14 shows
                // 12 and a report of 5 shows 5.
                int voiceLength = this.playedSeconds > info.width ? info.width : this.playedSeconds;
                String showStr = String.format(this.owner.adapter.activity.getApplication().getString(R.string.sounddiary_show_playtime), new Object[]{Integer.valueOf(voiceLength)});
                ((TextView) duration).setText(showStr);
            }
        }
    }
}
