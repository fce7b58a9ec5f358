/*
 * Builds the rows of the voice diary preview. Each row shows a cover image loaded by ImageLoader,
 * the record time, the voice length and share icons, plus play and delete buttons. A row's play
 * button, length text and voice spinner are tagged with a prefix plus the item's mimeType, which
 * serves as the voice id. Listeners and runnables find the current views by that tag rather than
 * by position. A voice that is not yet local is downloaded first and tracked in loadingIds, then
 * played on success if its page is still selected.
 */
package com.um.youpai.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.um.youpai.R;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.mgr.AudioPlayer;
import com.um.youpai.mgr.DownloadManager;
import com.um.youpai.mgr.DownloadRequest;
import com.um.youpai.mgr.PlaybackListener;
import com.um.youpai.util.AppConfig;
import com.um.youpai.util.BitmapUtil;
import com.um.youpai.util.DateUtils2;
import com.um.youpai.util.PathConfig;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.StringUtils;
import com.um.youpai.util.UsageReporter;

import java.util.ArrayList;
import java.util.HashMap;

public class PreviewVoiceAdapter extends BaseAdapter
{
    /**
     * Items backing the rows. Each is cast to PhotoInfo in getView and read by the play updaters.
     */
    ArrayList items;
    
    /**
     * Voice ids with a download in progress. startLoading adds an entry and stopLoading removes
     * one per call.
     */
    private ArrayList loadingIds = new ArrayList();
    
    final TVoicePhotoPreviewUI activity;
    
    private Context context;
    
    /**
     * playTagPrefix must match the "A:" that PreviewItemClickListener strips and the play updaters
     * search for. durationTagPrefix must match the "B:" they use for the length text.
     */
    private final String playTagPrefix;
    
    private final String durationTagPrefix;
    
    private final String progressTagPrefix;
    
    private View.OnClickListener clickListener;
    
    /**
     * Maps a voice id to its PhotoInfo while that voice plays. The play updaters fill it and
     * PlayStopUpdater clears the entry.
     */
    HashMap itemCache;
    
    PlaybackListener playCallback;
    
    public PreviewVoiceAdapter(TVoicePhotoPreviewUI act, Context c, ArrayList data)
    {
        items = null;
        activity = act;
        playTagPrefix = "A:";
        durationTagPrefix = "B:";
        progressTagPrefix = "C:";
        clickListener = new PreviewItemClickListener(this);
        itemCache = new HashMap();
        playCallback = new PlayCallbackAdapter(this);
        context = c;
        items = data;
    }
    
    /**
     * Marks a voice as downloading: hides its play button and shows its spinner.
     * Only a view currently attached to photoFlow is found; others pick up
     * the state from loadingIds in getView.
     */
    private void startLoading(String filename)
    {
        loadingIds.add(filename);
        View audioBtn = activity.photoFlow.findViewWithTag((new StringBuilder(String.valueOf(playTagPrefix))).append(filename).toString());
        if (audioBtn != null && (audioBtn instanceof Button))
        {
            audioBtn.setVisibility(View.GONE);
        }
        View ppb = activity.photoFlow.findViewWithTag((new StringBuilder(String.valueOf(progressTagPrefix))).append(filename).toString());
        if (ppb != null && (ppb instanceof ProgressBar))
        {
            ppb.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Ends the loading state after a successful download and restores the play button. Playback
     * starts only if the photoFlow page selected right now holds the same voice id in
     * activity.voiceList, so a download that finishes after the user moved to another page stays
     * silent.
     */
    final void stopLoading(String filename)
    {
        loadingIds.remove(filename);
        View audio = activity.photoFlow.findViewWithTag((new StringBuilder(String.valueOf(playTagPrefix))).append(filename).toString());
        if (audio != null && (audio instanceof Button))
        {
            audio.setVisibility(View.VISIBLE);
        }
        View ppb = activity.photoFlow.findViewWithTag((new StringBuilder(String.valueOf(progressTagPrefix))).append(filename).toString());
        if (ppb != null && (ppb instanceof ProgressBar))
        {
            ppb.setVisibility(View.GONE);
        }
        
        int p = activity.photoFlow.getSelectedItemPosition();
        PhotoInfo info = (PhotoInfo)activity.voiceList.get(p);
        if (filename.equals(info.mimeType))
        {
            AudioPlayer.getInstance().play(PathConfig.voiceDir, filename, playCallback);
            if (AppConfig.statsEnabled)
            {
                UsageReporter.countUsageByResource(activity, ReportType.ReportType_SoundDiary_UseCnt, R.string.VoiceDiary_Play, null);
            }
        }
    }
    
    /**
     * A null url does nothing. Otherwise the spinner shows before the request is queued, and the
     * result reaches stopLoading through DownloadCallbackAdapter on the UI thread.
     */
    final void downloadAndPlay(String url)
    {
        if (url != null)
        {
            startLoading(url);
            DownloadRequest req = new DownloadRequest(url, PathConfig.voiceDir, "");
            DownloadManager.getInstance().enqueue(req, new DownloadCallbackAdapter(this));
        }
    }
    
    @Override
    public int getCount()
    {
        return items.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0.
        return 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        PreviewViewHolder holder = null;
        
        // A null convertView means a new row: inflate it, collect its subviews in a holder, and
        // keep the holder as the view's tag. A recycled view returns its holder through getTag.
        if (view == null)
        {
            view = LayoutInflater.from(context).inflate(R.layout.act_t_voice_preview_item, null);
            view.setClickable(true);
            holder = new PreviewViewHolder(PreviewVoiceAdapter.this);
            
            holder.cover = (ImageView)view.findViewById(R.id.oriImg);
            holder.loadImageProgress = (ProgressBar)view.findViewById(R.id.loadImgProBar);
            holder.timeText = (TextView)view.findViewById(R.id.timeText);
            holder.lengthText = (TextView)view.findViewById(R.id.voiceLengthText);
            holder.openText = (TextView)view.findViewById(R.id.openText);
            holder.openResultImage = (ImageView)view.findViewById(R.id.openResultImg);
            holder.playButton = (Button)view.findViewById(R.id.playBtn);
            holder.deleteButton = (Button)view.findViewById(R.id.delBtn);
            holder.loadVoiceProgress = (ProgressBar)view.findViewById(R.id.loadVoiceProBar);
            
            view.setTag(holder);
        }
        else
        {
            holder = (PreviewViewHolder)view.getTag();
        }
        
        PhotoInfo photoInfo = (PhotoInfo)items.get(position);
        
        // 设置封面图
        holder.cover.setImageBitmap(null);
        // Together with clearing the cover just above, this stops a recycled row from showing the
        // previous item's image while the new one loads.
        holder.loadImageProgress.setVisibility(View.VISIBLE);
        
        if (StringUtils.isNotEmpty(photoInfo.path))
        {
            ImageView img = holder.cover;
            // The path tag lets CoverImageCallback drop a stale result. Row A asks for path a, the
            // view is recycled for path b, and a's bitmap no longer matches the tag.
            img.setTag(photoInfo.path);
            Bundle arg = new Bundle();
            arg.putString("reqUrl", photoInfo.path);
            arg.putString("savaDir", PathConfig.imageDir);
            arg.putParcelable("defaultImg", null);
            ImageLoader.getInstance().load(arg, new CoverImageCallback(PreviewVoiceAdapter.this, img));
        }
        else
        {
            // With no path there is nothing to load, so the spinner is hidden and the cover stays
            // empty.
            holder.loadImageProgress.setVisibility(View.GONE);
        }
        
        // 播放录音
        holder.playButton.setBackgroundResource(R.drawable.selector_button_diary_play);
        // Tags are set again on every call because a recycled view still carries the previous
        // item's ids.
        holder.playButton.setTag((new StringBuilder(String.valueOf(playTagPrefix))).append(photoInfo.mimeType).toString());
        holder.lengthText.setTag((new StringBuilder(String.valueOf(durationTagPrefix))).append(photoInfo.mimeType).toString());
        holder.loadVoiceProgress.setTag((new StringBuilder(String.valueOf(progressTagPrefix))).append(photoInfo.mimeType).toString());
        
        holder.deleteButton.setOnClickListener(clickListener);
        holder.playButton.setOnClickListener(clickListener);
        
        // An item whose id is still in loadingIds shows the spinner; its running download
        // restores the play button through stopLoading.
        if (loadingIds.contains(photoInfo.mimeType))
        {
            holder.playButton.setVisibility(View.GONE);
            holder.loadVoiceProgress.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.playButton.setVisibility(View.VISIBLE);
            holder.loadVoiceProgress.setVisibility(View.GONE);
        }
        
        holder.timeText.setText(DateUtils2.formatTime(photoInfo.dateAdded, "MM月dd日  HH:mm"));
        // This is the same width value that PlayTimeUpdater caps progress at.
        String lengthtext = String.format(activity.getString(R.string.sounddiary_show_playtime), photoInfo.width);
        holder.lengthText.setText(lengthtext);
        
        // 分享
        ArrayList<Integer> icons = new ArrayList<Integer>();
        // parseIconTypes fills icons from thumbPath. The share text and image show only when it
        // finds at least one icon.
        TPhotoUI.parseIconTypes(icons, photoInfo.thumbPath);
        if (icons.size() > 0)
        {
            holder.openText.setVisibility(View.VISIBLE);
            holder.openResultImage.setVisibility(View.VISIBLE);
            int size = context.getResources().getDimensionPixelSize(R.dimen.act_timeline_list_item_sharegapsize);
            // The icons are merged into one bitmap, spaced by the share gap dimension.
            Bitmap bitmap = BitmapUtil.combineImages(context, icons, size);
            holder.openResultImage.setImageBitmap(bitmap);
        }
        else
        {
            holder.openText.setVisibility(View.GONE);
            holder.openResultImage.setVisibility(View.GONE);
        }
        
        return view;
    }
}
