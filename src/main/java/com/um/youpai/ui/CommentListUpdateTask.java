/*
 * Merges a fetched page of comments into TDetailUI's list and sets the footer state.
 */
package com.um.youpai.ui;

import android.view.View;

import com.um.youpai.R;
import com.um.youpai.album.model.AlbumGroup;

import java.util.ArrayList;

class CommentListUpdateTask implements Runnable {

	private final ArrayList<AlbumGroup> comments;
	final CommentListResponseHandler handler;

	CommentListUpdateTask(CommentListResponseHandler handler, ArrayList<AlbumGroup> comments) {
		this.handler = handler;
		this.comments = comments;
	}

	@Override
	public void run() {
		// A full page keeps scroll loading on, and a short page turns it off; for example, with
		// pageSize 20, 12 comments stop further loads.
		handler.ui.scrollListenerSet = (comments.size() == handler.ui.pageSize);
		// pageSize 3 marks the first, small request; after it, pages grow to 20 and the scroll
		// listener is attached once.
		if (handler.ui.pageSize == 3) {
			handler.ui.pageSize = 20;
			handler.ui.detailList.setOnScrollListener(handler.ui.scrollListener);
		}
		// A first-page reload (lastId Integer.MAX_VALUE) replaces the list even when the page is
		// empty; later pages only append when they are non-empty.
		if (comments.size() > 0 || handler.lastId == Integer.MAX_VALUE) {
			if (handler.lastId == Integer.MAX_VALUE) {
				handler.ui.commentList.clear();
			}
			handler.ui.commentList.addAll(comments);
			handler.ui.adapter.notifyDataSetChanged();
		}
		if (handler.ui.commentList.size() == 0) {
			handler.ui.moreProgress.setVisibility(View.GONE);
			handler.ui.moreText.setText(handler.ui.getString(R.string.t_detail_NoComment));
			handler.ui.footerView.setVisibility(View.VISIBLE);
		} else {
			if (handler.ui.scrollListenerSet) {
				handler.ui.footerView.setVisibility(View.GONE);
			} else {
				handler.ui.moreProgress.setVisibility(View.GONE);
				handler.ui.moreText.setText(handler.ui.getString(R.string.ui_pulldown_nomore));
				handler.ui.footerView.setVisibility(View.VISIBLE);
			}
		}

		// For fromType 2, up to the first three comments are copied into currentTimeline.tags; for
		// example, 5 comments give 3.
		if (handler.ui.fromType == 2 
							&& handler.ui.currentTimeline != null && handler.ui.commentList.size() > 0) {
			handler.ui.currentTimeline.tags.clear();
			int size = Math.min(3, handler.ui.commentList.size());
			handler.ui.currentTimeline.tags.addAll(handler.ui.commentList.subList(0, size));
		}
	}
}
