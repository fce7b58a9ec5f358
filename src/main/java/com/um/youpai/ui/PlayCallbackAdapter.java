/*
 * Bridges audio player events to the UI thread. Each progress tick posts a PlayTimeUpdater and the
 * end of playback posts a PlayStopUpdater; both work on the preview adapter's views and item
 * cache.
 */
package com.um.youpai.ui;

import com.um.youpai.mgr.PlaybackListener;

class PlayCallbackAdapter implements PlaybackListener
{
    final PreviewVoiceAdapter adapter;

    PlayCallbackAdapter(PreviewVoiceAdapter previewadapter)
    {
        super();
        adapter = previewadapter;
    }

    /* (non-Javadoc)
     * @see com.um.youpai.mgr.PlaybackListener#onFinished(java.lang.String)
     */
    @Override
    public void onFinished(String songId)
    {
        Runnable r = new PlayStopUpdater(this, songId);
        adapter.activity.runOnUiThread(r);
    }

    /* (non-Javadoc)
     * @see com.um.youpai.mgr.PlaybackListener#onProgress(java.lang.String, int)
     */
    @Override
    public void onProgress(String s, int i)
    {
    	Runnable r = new PlayTimeUpdater(this, s, i);
        adapter.activity.runOnUiThread(r); 
   }
}
