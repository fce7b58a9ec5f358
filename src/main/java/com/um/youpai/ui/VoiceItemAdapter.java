/*
 * Backs the voice diary list, where each row shows a thumbnail, relative date, time, share icons
 * and a play button. Rows are reached later by tags built from a prefix plus the item's mimeType:
 * "A:" for the button, "B:" for the play-time text and "C:" for the progress bar. The click
 * listener, download callbacks and player updaters all find rows this way instead of holding them.
 * A play tap either plays at once, or marks the row playing and enqueues a download. A successful
 * download calls stopPlaying, which restores the button and starts playback.
 */
package com.um.youpai.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.um.widget.TimeLineTextView;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.mgr.AudioPlayer;
import com.um.youpai.mgr.DownloadManager;
import com.um.youpai.mgr.DownloadRequest;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.util.AppConfig;
import com.um.youpai.util.BitmapUtil;
import com.um.youpai.util.DateUtils2;
import com.um.youpai.util.PathConfig;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.StorageUtil;
import com.um.youpai.util.StringUtils;
import com.um.youpai.util.UsageReporter;

import java.util.ArrayList;
import java.util.HashMap;

public class VoiceItemAdapter extends BaseAdapter {
    final TVoicePhotoUI activity;
    /**
     * Every tag lookup here and in the play and update classes builds its tag from these same
     * literals, so changing a prefix means changing each use.
     */
    private final String buttonTagPrefix = "A:";
    private final String durationTagPrefix = "B:";
    private LayoutInflater inflater = null;
    ArrayList<PhotoInfo> items = null;
    com.um.youpai.mgr.PlaybackListener playCallback;
    private View.OnClickListener playClickListener;
    private ArrayList<String> playingIds;
    /**
     * Holds the PhotoInfo for a voice id while it plays; the progress and stop updaters fill it,
     * and the stop updater clears it.
     */
    HashMap<String, PhotoInfo> playTimeCache;
    private int thumbSize = StringUtils.getThumbSize();
    private final String progressTagPrefix = "C:";
    private final int thumbWidth;

    public VoiceItemAdapter(TVoicePhotoUI activity, Context cxt, ArrayList<PhotoInfo> items) {
        this.activity = activity;
        // This is three quarters of the screen's short side after a 36 dp margin, used as the
        // thumbnail height. For example, with a 720 px side and a 72 px margin, (720 - 72) * 0.75
        // = 486.
        this.thumbWidth = (int) (0.75d * ((double) (App.screenShortSide - StorageUtil.dpToPx(activity.getApplicationContext(), 36.0F))));
        this.playingIds = new ArrayList<>();
        this.playClickListener = new VoicePlayClickListener(this);
        this.playTimeCache = new HashMap<>();
        // One playback listener serves every row, so player events are matched to rows by the path
        // they carry.
        this.playCallback = new VoicePlayerCallback(this);
        this.inflater = LayoutInflater.from(cxt);
        this.items = items;
    }

    /**
     * Moves the id to the end of playingIds without duplicating it, then swaps the row's play
     * button for its progress bar.
     */
    private void markPlaying(String mimeType) {
        if (this.playingIds.contains(mimeType)) {
            this.playingIds.remove(mimeType);
        }
        this.playingIds.add(mimeType);
        // A row that is off screen is not found and is skipped; getView restores its state from
        // playingIds when it is bound again.
        View btn = this.activity.pullList.getRefreshableView().findViewWithTag("A:" + mimeType);
        if (btn != null && (btn instanceof Button)) {
            btn.setVisibility(View.GONE);
        }
        View cp = this.activity.pullList.getRefreshableView().findViewWithTag("C:" + mimeType);
        if (cp != null && (cp instanceof ProgressBar)) {
            cp.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes the id from playingIds, shows the play button and hides the progress bar. It then
     * plays the clip from voiceDir only if the player is idle, so a finished download does not cut
     * into another clip.
     */
    final void stopPlaying(String mimeType) {
        this.playingIds.remove(mimeType);
        View btn = this.activity.pullList.getRefreshableView().findViewWithTag("A:" + mimeType);
        if (btn != null && (btn instanceof Button)) {
            btn.setVisibility(View.VISIBLE);
        }
        View cp = this.activity.pullList.getRefreshableView().findViewWithTag("C:" + mimeType);
        if (cp != null && (cp instanceof ProgressBar)) {
            cp.setVisibility(View.GONE);
        }
        if (!AudioPlayer.getInstance().isPlaying()) {
            AudioPlayer.getInstance().play(PathConfig.voiceDir, mimeType, this.playCallback);
            if (AppConfig.statsEnabled) {
                UsageReporter.countUsageByResource(this.activity.getApplicationContext(), ReportType.ReportType_SoundDiary_UseCnt, R.string.VoiceDiary_Play, null);
            }
        }
    }

    final void downloadAndPlay(String mimeType) {
        // A null id is ignored; otherwise the row shows progress before the download is enqueued,
        // and the result returns through VoiceDownloadCallback.
        if (mimeType != null) {
            markPlaying(mimeType);
            DownloadManager.getInstance().enqueue(new DownloadRequest(mimeType, PathConfig.voiceDir, ""), new VoiceDownloadCallback(this));
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // No row is selectable; taps reach the thumbnail and play button through their own
        // listeners.
        return false;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String url;
        PhotoInfo item = this.items.get(position);
        View view = this.inflater.inflate(R.layout.act_t_voice_item, (ViewGroup) null);
        TextView headTitle = (TextView) view.findViewById(R.id.date);
        ImageView thumb = (ImageView) view.findViewById(R.id.thumPic);
        TextView time = (TextView) view.findViewById(R.id.time);
        TextView timeLeng = (TextView) view.findViewById(R.id.vLength);
        ImageView shareIcon = (ImageView) view.findViewById(R.id.snsResultImg);
        TimeLineTextView titles = (TimeLineTextView) view.findViewById(R.id.itemContent);
        Button playBtn = (Button) view.findViewById(R.id.DiaryBook_PlaySound);
        ProgressBar pb = (ProgressBar) view.findViewById(R.id.loadVoiceProBar);
        thumb.getLayoutParams().height = this.thumbWidth;
        // Only the last row hides its bottom line: with 5 items, position 4 equals size - 1.
        view.findViewById(R.id.bottomLineParent).setVisibility(position == this.items.size() + -1 ? View.GONE : View.VISIBLE);
        // The header item, matched by rank, shows the app name instead of a relative date and uses
        // its own path as the thumbnail url.
        headTitle.setText(this.activity.headerItem.rank == item.rank ? this.activity.getString(R.string.app_name) : DateUtils2.formatRelativeTime(item.dateAdded));
        // The play-time text starts at item.width; the player updaters rewrite it while a clip
        // plays.
        timeLeng.setText(String.format(this.activity.getString(R.string.sounddiary_show_playtime), Integer.valueOf(item.width)));
        thumb.setImageDrawable(null);
        if (this.activity.headerItem.rank == item.rank) {
            url = this.activity.headerItem.path;
        } else {
            // Remote paths are used as they are; any other path is resolved with thumbSize.
            url = item.path.startsWith(PathConfig.remotePrefix) ? item.path : StringUtils.getThumbUrl(item.path, this.thumbSize);
        }
        // VoiceThumbLoader compares the tag's url to drop stale bitmaps, and
        // VoiceItemClickListener reads its position.
        VoiceItemTag tag = new VoiceItemTag(this.activity);
        tag.position = position;
        tag.url = url;
        thumb.setTag(tag);
        if (!TextUtils.isEmpty(tag.url)) {
            Bundle bundle = new Bundle();
            bundle.putString("reqUrl", tag.url);
            bundle.putString("savaDir", PathConfig.thumbDir);
            bundle.putParcelable("defaultImg", null);
            ImageLoader.getInstance().load(bundle, new VoiceThumbLoader(this, thumb));
        }
        thumb.setOnClickListener(new VoiceItemClickListener(this));
        time.setText(DateUtils2.formatTime(item.dateAdded, "HH:mm"));
        ArrayList<Integer> temp = new ArrayList<>();
        // parseIconTypes fills temp from item.thumbPath, and the icons are merged into one bitmap
        // only when at least one is found.
        TPhotoUI.parseIconTypes(temp, item.thumbPath);
        if (temp.size() > 0) {
            shareIcon.setImageBitmap(BitmapUtil.combineImages(this.activity, temp, this.activity.getResources().getDimensionPixelSize(R.dimen.act_timeline_list_item_sharegapsize)));
        }
        playBtn.setTag("A:" + item.mimeType);
        timeLeng.setTag("B:" + item.mimeType);
        pb.setTag("C:" + item.mimeType);
        // A row whose id is still in playingIds keeps its progress bar and calls downloadAndPlay
        // again, which enqueues another download.
        if (this.playingIds.contains(item.mimeType)) {
            playBtn.setVisibility(View.GONE);
            pb.setVisibility(View.VISIBLE);
            downloadAndPlay(item.mimeType);
        } else {
            playBtn.setVisibility(View.VISIBLE);
            pb.setVisibility(View.GONE);
        }
        playBtn.setOnClickListener(this.playClickListener);
        titles.setText(new StringBuilder(String.valueOf(item.title)).toString());
        titles.setVisibility(View.GONE);
        return view;
    }
}
