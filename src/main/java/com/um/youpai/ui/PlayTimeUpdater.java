/*
 * Updates a voice row on each playback progress tick: the button shows the stop image and the
 * length text shows the elapsed value. The matching item is looked up in the adapter's itemCache
 * first and cached after a scan. Later ticks for the same song therefore skip the scan until
 * PlayStopUpdater removes the entry.
 */
package com.um.youpai.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.um.youpai.R;
import com.um.youpai.album.model.PhotoInfo;

class PlayTimeUpdater implements Runnable
{
    final PlayCallbackAdapter owner;

    private final String songId;

    private final int position;

    PlayTimeUpdater(PlayCallbackAdapter playcalladapter, String s, int i)
    {
        super();
        owner = playcalladapter;
        songId = s;
        position = i;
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
            stopBtn.setBackgroundResource(R.drawable.selector_button_diary_stop);
        }
        View voiceLen = owner.adapter.activity.photoFlow.findViewWithTag("B:" + songId);
        if (voiceLen != null && (voiceLen instanceof TextView))
        {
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
                // The progress value is capped at the item's width field, which also holds the
                // full length. For example, position 12 with width 10 prints 10, and position 7
                // prints 7.
                String lengthtext = String.format(owner.adapter.activity.getApplication().getString(R.string.sounddiary_show_playtime), position > info.width ? info.width : position);
                ((TextView)voiceLen).setText(lengthtext);
            }
        }
    }
}
