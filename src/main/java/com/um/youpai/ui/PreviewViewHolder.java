/*
 * Holds one preview row's subviews so getView looks them up once at inflation and reuses them when
 * the row view is recycled. The adapter stores it as the row view's tag.
 */
package com.um.youpai.ui;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class PreviewViewHolder
{
    final PreviewVoiceAdapter adapter;
    
    public ImageView cover;
    
    public ProgressBar loadImageProgress;
    
    public TextView timeText;
    
    public Button playButton;
    
    public Button deleteButton;
    
    public ProgressBar loadVoiceProgress;
    
    public TextView lengthText;
    
    public TextView openText;
    
    public ImageView openResultImage;
    
    public PreviewViewHolder(PreviewVoiceAdapter a)
    {
        super();
        adapter = a;
    }
    
}
