package com.um.youpai.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.um.youpai.R;
import com.um.youpai.album.model.AlbumGroup;

/**
 * A tapped comment is answered: its author is named in the box and its id kept for the reply.
 */
class ReplyItemClickListener implements AdapterView.OnItemClickListener {
	final TDetailActivity activity;

	ReplyItemClickListener(TDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (view.getTag() instanceof AlbumGroup) {
			AlbumGroup comment = (AlbumGroup) view.getTag();
			activity.commentEdit.setText(activity.getString(R.string.t_detail_replyText)
					+ (TextUtils.isEmpty(comment.folderPath) ? comment.coverPath : comment.folderPath) + " : ");
			activity.commentEdit.setSelection(activity.commentEdit.getText().length());
			activity.commentMode = 2;
			activity.replyId = comment.order;
		}
	}
}
