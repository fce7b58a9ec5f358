/*
 * Holds the child views of one timeline row for TPhotoOtherTimeLineAdapter so a recycled row can
 * be rebound without looking them up again; the constructor sets only the adapter reference, and
 * every view field starts null.
 */
package com.um.youpai.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.um.widget.TimeLineTextView;

public class TimelineItemHolder {
    final TPhotoOtherTimeLineAdapter host;
    ImageView thumbImage;
    TextView commentCountText;
    LinearLayout praiseParent;
    TextView timeText;
    TextView dateText;
    TimeLineTextView contentText;
    ImageView snsResultImage;
    View bottomView;
    View bottomLineParent;

    public TimelineItemHolder(TPhotoOtherTimeLineAdapter tphototimelineadapter) {
        host = tphototimelineadapter;
    }
}
