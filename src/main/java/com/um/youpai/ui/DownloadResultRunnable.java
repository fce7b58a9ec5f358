/*
 * Handles a finished voice download on the UI thread. Code 1 clears the loading state, which may
 * start playback, and any other code deletes the file.
 */
package com.um.youpai.ui;

import com.um.youpai.util.FileNameUtil;
import com.um.youpai.util.PathConfig;

class DownloadResultRunnable implements Runnable
{
    final DownloadCallbackAdapter owner;
    
    private final int resultCode;
    
    private final String songId;
    
    DownloadResultRunnable(DownloadCallbackAdapter adapter, int result, String url)
    {
        super();
        owner = adapter;
        resultCode = result;
        songId = url;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run()
    {
        if (resultCode == 1)
        {
            owner.adapter.stopLoading(songId);
        }
        else
        {
            // This is the same path PreviewItemClickListener checks, so after the delete the next
            // tap on play downloads the file again.
            String filePath = PathConfig.voiceDir + FileNameUtil.toFileName(songId);
            PathConfig.deleteFile(filePath);
        }
    }
}
