/*
 * Handles the delete and play buttons on preview rows. Delete asks the activity to confirm. Play
 * strips the "A:" tag prefix to get the voice id, then either plays it at once or starts a
 * download that plays when it finishes.
 */
package com.um.youpai.ui;

import android.view.View;

import com.um.youpai.R;
import com.um.youpai.mgr.AudioPlayer;
import com.um.youpai.util.AppConfig;
import com.um.youpai.util.FileNameUtil;
import com.um.youpai.util.PathConfig;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

class PreviewItemClickListener implements View.OnClickListener
{
    final PreviewVoiceAdapter adapter;

    PreviewItemClickListener(PreviewVoiceAdapter previewadapter)
    {
        super();
        adapter = previewadapter;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        // 删除
            case R.id.delBtn:
                adapter.activity.showDeleteDialog();
                break;
            
            case R.id.playBtn:
                String url = ((String)v.getTag()).substring("A:".length());
                // An id starting with PathConfig.urlPrefix goes straight to AudioPlayer with
                // voiceDir, without a local file check.
                if (url.startsWith(PathConfig.urlPrefix))
                {
                    AudioPlayer.getInstance().play(PathConfig.voiceDir, url, adapter.playCallback);
                    // Usage is counted only when statsEnabled is set, right after play is
                    // requested.
                    if (AppConfig.statsEnabled)
                    {
                        UsageReporter.countUsageByResource(adapter.activity, ReportType.ReportType_SoundDiary_UseCnt, R.string.VoiceDiary_Play, null);
                    }
                }
                else
                {
                    // Other ids are played only if the file named by FileNameUtil.toFileName
                    // already exists in voiceDir. Otherwise downloadAndPlay shows the spinner and
                    // queues the download.
                    String filePath = PathConfig.voiceDir + FileNameUtil.toFileName(url);
                    if (PathConfig.exists(filePath))
                    {
                        AudioPlayer.getInstance().play(PathConfig.voiceDir, url, adapter.playCallback);
                        if (AppConfig.statsEnabled)
                        {
                            UsageReporter.countUsageByResource(adapter.activity, ReportType.ReportType_SoundDiary_UseCnt, R.string.VoiceDiary_Play, null);
                        }
                    }
                    else
                    {
                        adapter.downloadAndPlay(url);
                    }
                }
                
                break;
        }
    }
    
}
