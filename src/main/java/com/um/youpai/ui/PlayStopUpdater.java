/*
 * Resets a voice row when playback ends: the play button gets its play image back and the length
 * text shows the full recorded length again. Views are found by their "A:" and "B:" tags plus the
 * song id, so only rows currently attached to photoFlow change.
 */
package com.um.youpai.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.um.youpai.R;
import com.um.youpai.album.model.PhotoInfo;

class PlayStopUpdater implements Runnable
{
    final PlayCallbackAdapter owner;

    private final String songId;

    PlayStopUpdater(PlayCallbackAdapter playcalladapter, String s)
    {
        super();
        owner = playcalladapter;
        songId = s;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run()
    {
        View stopBtn = owner.adapter.activity.photoFlow.findViewWithTag("A:" + songId);
        if (stopBtn != null && (stopBtn instanceof Button))
        {
            stopBtn.setBackgroundResource(R.drawable.selector_button_diary_play);
        }
        View voiceLen = owner.adapter.activity.photoFlow.findViewWithTag("B:" + songId);
        if (voiceLen != null && (voiceLen instanceof TextView))
        {
            // The item whose mimeType equals songId is taken from itemCache. If it is not there,
            // the adapter's items are scanned in order and the hit is cached.
            PhotoInfo info = (PhotoInfo)owner.adapter.itemCache.get(songId);
            if (info == null)
            {
                for (int i = 0; i < owner.adapter.items.size(); i++)
                {
                    if (((PhotoInfo)owner.adapter.items.get(i)).mimeType.equals(songId))
                    {
                        info = (PhotoInfo)owner.adapter.items.get(i);
                        owner.adapter.itemCache.put(songId, (PhotoInfo)owner.adapter.items.get(i));
                        break;
                    }
                }
            }
            if (info != null)
            {
                String lengthtext = String.format(owner.adapter.activity.getApplication().getString(R.string.sounddiary_show_playtime), info.width);
                ((TextView)voiceLen).setText(lengthtext);
            }
        }
        
        // The cache entry is dropped even when no view was found, so the next playback of this
        // song scans the items again.
        owner.adapter.itemCache.remove(songId);
    }
}
