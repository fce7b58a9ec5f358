/*
 * Turns a tap on a comment row into a reply: it prefills the comment box with the reply prefix and
 * the commenter's name, and it records the target comment.
 */
package com.um.youpai.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.um.youpai.R;
import com.um.youpai.album.model.AlbumGroup;

class CommentItemClickListener implements AdapterView.OnItemClickListener {

	final TDetailUI ui;

	CommentItemClickListener(TDetailUI ui) {
		this.ui = ui;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object object = view.getTag();
		// Rows carry their AlbumGroup as tag, set by CommentListAdapter; rows without one are
		// ignored.
		if (object != null && object instanceof AlbumGroup) {
			AlbumGroup comment = (AlbumGroup) view.getTag();
			ui.commentEdit.setText(new StringBuilder(ui
					.getString(R.string.t_detail_replyText)).append(
					TextUtils.isEmpty(comment.folderPath) ? comment.coverPath
							: comment.folderPath).append(" : ").toString());
			ui.commentEdit.setSelection(ui.commentEdit.getText().toString()
					.length());
			// replyType 2 and the comment's order are stored on TDetailUI for the next send.
			ui.replyType = 2;
			ui.replyId = comment.order;
		}
	}

}
