/*
 * Relays download manager results for a voice file to the UI thread, where DownloadResultRunnable
 * updates the preview adapter. Progress reports are ignored.
 */
package com.um.youpai.ui;

import com.um.youpai.mgr.DownloadListener;

class DownloadCallbackAdapter implements DownloadListener
{
    final PreviewVoiceAdapter adapter;
    
    DownloadCallbackAdapter(PreviewVoiceAdapter p)
    {
        super();
        adapter = p;
    }
    
    /* (non-Javadoc)
     * @see com.um.youpai.mgr.DownloadListener#onResult(java.lang.String, int)
     */
    @Override
    public void onResult(final String filename, final int result)
    {
        // The result moves to the UI thread because stopLoading changes views and may start
        // playback.
        Runnable r = new DownloadResultRunnable(this, result, filename);
        adapter.activity.runOnUiThread(r);
    }
    
    /* (non-Javadoc)
     * @see com.um.youpai.mgr.DownloadListener#onProgress(java.lang.String, int)
     */
    @Override
    public void onProgress(String filename, int percent)
    {
    }
}
