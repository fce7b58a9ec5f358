/*
 * Binds a list of AlbumGroup comment records to rows of the detail screen's comment list. Each row
 * shows a name, a formatted time, the text and a head image. The head image is loaded
 * asynchronously through ImageLoader and handed to an ImageViewCallback. comments holds the
 * caller's list by reference, so changes made elsewhere appear after notifyDataSetChanged.
 */
package com.um.youpai.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.widget.TimeLineTextView;
import com.um.youpai.R;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.album.model.AlbumGroup;
import com.um.youpai.util.DateUtils2;
import com.um.youpai.util.PathConfig;

import java.util.ArrayList;

class CommentListAdapter extends BaseAdapter {

	final BaseActivity ui;
	public CommentListAdapter(BaseActivity ui, Context context, ArrayList<AlbumGroup> comments) {
		this.ui = ui;
		inflater = LayoutInflater.from(context);
		this.comments = comments;
	}

	public ArrayList<AlbumGroup> comments = null;
	private LayoutInflater inflater;

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlbumGroup comment = comments.get(position);
		View theConvertView;
		theConvertView = inflater.inflate(R.layout.act_tdetail_list_item, null);
		TextView nickName = (TextView) theConvertView.findViewById(R.id.tNickName);
		TextView date = (TextView) theConvertView.findViewById(R.id.tDate);
		TimeLineTextView text = (TimeLineTextView) theConvertView.findViewById(R.id.tText);
		// The row is tagged with its comment so CommentItemClickListener can read it on tap.
		theConvertView.setTag(comment);
		// folderPath is used as the name, falling back to coverPath when empty.
		nickName.setText(!TextUtils.isEmpty(comment.folderPath) ? comment.folderPath : comment.coverPath);
		date.setText(DateUtils2.formatTime(comment.timestamp, "MM月dd日 HH:mm"));
		text.setText(comment.name + "");
		ImageView headImage = (ImageView) theConvertView.findViewById(R.id.imgHeadPortrait); 
		// The head view is tagged with the image URL and reset to the placeholder before the load
		// starts, so the default shows until the callback delivers the image.
		headImage.setTag(comment.label);
		headImage.setImageResource(R.drawable.img_timeline_touxiang_un);
		Bundle loaderParam = new Bundle();
		loaderParam.putString("reqUrl", comment.label);
		loaderParam.putString("savaDir", PathConfig.headImageDir);
		ImageLoader.getInstance().load(loaderParam, 
				new ImageViewCallback(this, headImage));
		headImage.setOnClickListener(new PhotoClickListener(this, comment));
		return theConvertView;
	}
}
