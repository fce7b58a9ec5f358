/*
 * Fills the timeline detail screen from one PhotoInfo on the UI thread. It records the item as
 * currentTimeline, starts the avatar load, sets name, time, picture, text, optional location,
 * comment count and praise state, and wires the click listeners. Field roles follow their use
 * here: settings.sortOrder is the avatar URL, height the comment count, rotation the praise flag
 * and orientation the praise count.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.youpai.R;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.util.DateUtils2;
import com.um.youpai.util.PathConfig;

class TDetailBindRunnable implements Runnable {

	final TDetailCallback callback;
	
	private final PhotoInfo topic;
	
	TDetailBindRunnable(TDetailCallback callback, PhotoInfo topic) {
		super();
		this.callback = callback;
		this.topic = topic;
	}

	@Override
	public void run() {
        callback.detailUi.currentTimeline = topic;
        // One listener instance is shared by the portrait and the nickname, so both open the same
        // screen for this item.
        TDetailPhotoClickListener listener = new TDetailPhotoClickListener(this, topic);

        // Set the portrait and listener
        callback.detailUi.headPortrait.setTag(topic.settings.sortOrder);
        // The placeholder stays until TDetailAvatarCallback delivers a bitmap; a failed load
        // leaves it in place.
        callback.detailUi.headPortrait.setImageResource(R.drawable.img_timeline_touxiang_un);

        Bundle param = new Bundle();
        param.putString("reqUrl", topic.settings.sortOrder);
        param.putString("savaDir", PathConfig.avatarDir);
        ImageLoader.getInstance().load(param, new TDetailAvatarCallback(this));

        callback.detailUi.headPortrait.setOnClickListener(listener);

        // Set the nick name
        callback.detailUi.nickNameText.setText(!TextUtils.isEmpty(topic.settings.sortName) ? topic.settings.sortName : topic.settings.wallpaper);
        callback.detailUi.nickNameText.setOnClickListener(listener);

        // Set the add time
        callback.detailUi.dateText.setText("" + DateUtils2.formatTime(topic.dateAdded, "MM月dd日 HH:mm"));

        // Set the pictures
        callback.detailUi.downloadImage(topic.path);

        // Set the description
        callback.detailUi.contentText.setText("" + topic.title);
        
        // Show the location when it has coordinates
        if (topic.longitude > 0 && topic.latitude > 0) {
            // Reached only when both coordinates are above zero; otherwise the row's visibility
            // and text are left as they were.
            callback.detailUi.locationParent.setVisibility(View.VISIBLE);
            callback.detailUi.locationImage.setOnClickListener(new TDetailLocationClickListener(this, topic));

            if (!TextUtils.isEmpty(topic.description)) {
                callback.detailUi.locationText.setText(topic.description);
            }
        }

        // Set the count of the comments
        callback.detailUi.commentCountText.setText(new StringBuilder(callback.detailUi.getString(R.string.t_detail_commentText)).append(topic.height).toString());

        // Set the count of the parises
        callback.detailUi.praiseParent.setTag(Integer.valueOf(topic.rank));
        // The praise row is tagged with rank, and rotation 0 picks the un-praised icon while any
        // other value picks the pressed one.
        callback.detailUi.praiseIcon = (ImageView)callback.detailUi.praiseParent.findViewById(R.id.praiseIcon);
        callback.detailUi.praiseIcon.setBackgroundResource(topic.rotation == 0 ? R.drawable.img_square_zan_un : R.drawable.img_square_zan_pressed);
        callback.detailUi.praiseText = (TextView)callback.detailUi.praiseParent.findViewById(R.id.tPraise);
        callback.detailUi.praiseText.setText("" + topic.orientation);
        callback.detailUi.praiseParent.setOnClickListener(new PraiseClickListener(this, topic));
	}

}
