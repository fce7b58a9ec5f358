/*
 * Plays the clip behind a tapped play button. A clip that is not remote, not an android_res path
 * and not already in voiceDir is downloaded first.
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

class VoicePlayClickListener implements View.OnClickListener {
    final VoiceItemAdapter adapter;

    VoicePlayClickListener(VoiceItemAdapter voiceItemAdapter) {
        this.adapter = voiceItemAdapter;
    }

    @Override
    public void onClick(View v) {
        // The tag is "A:" plus the id, so dropping the prefix's length gives the id: "A:abc"
        // becomes "abc".
        String mediaId = ((String) v.getTag()).substring("A:".length());
        // Remote and android_res ids go to the player directly, with no local file check.
        if (mediaId.startsWith(PathConfig.remotePrefix) || mediaId.startsWith("file:///android_res")) {
            AudioPlayer.getInstance().play(PathConfig.voiceDir, mediaId, this.adapter.playCallback);
            if (AppConfig.statsEnabled) {
                UsageReporter.countUsageByResource(this.adapter.activity.getApplicationContext(), ReportType.ReportType_SoundDiary_UseCnt, R.string.VoiceDiary_Play, null);
            }
        } else if (PathConfig.exists(String.valueOf(PathConfig.voiceDir) + FileNameUtil.toFileName(mediaId))) {
            AudioPlayer.getInstance().play(PathConfig.voiceDir, mediaId, this.adapter.playCallback);
            if (AppConfig.statsEnabled) {
                UsageReporter.countUsageByResource(this.adapter.activity.getApplicationContext(), ReportType.ReportType_SoundDiary_UseCnt, R.string.VoiceDiary_Play, null);
            }
        } else {
            // Otherwise the progress bar shows, and playback begins from stopPlaying once the
            // download succeeds.
            this.adapter.downloadAndPlay(mediaId);
        }
    }
}
