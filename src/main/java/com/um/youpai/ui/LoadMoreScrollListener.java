/*
 * Loads the next page of comments when the list stops scrolling at its end, as long as TDetailUI
 * still allows more.
 */
package com.um.youpai.ui;

import android.view.View;
import android.widget.AbsListView;

import com.um.youpai.R;
import com.um.youpai.net.RequestManager;
import com.um.youpai.album.model.AlbumGroup;
import com.um.youpai.request.GetCommentRequest;

class LoadMoreScrollListener implements AbsListView.OnScrollListener {

	final TDetailUI ui;

	LoadMoreScrollListener(TDetailUI ui) {
		this.ui = ui;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Records whether the last row is visible; onScrollStateChanged acts on this once
		// scrolling stops.
		ui.commentPending = (firstVisibleItem + visibleItemCount >= totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (ui.scrollListenerSet) {
			if (ui.commentPending
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				ui.moreText.setText(ui.getString(R.string.ui_pulldown_more));
				ui.moreProgress.setVisibility(View.VISIBLE);
				ui.footerView.setVisibility(View.VISIBLE);
				// The next page starts after the last shown comment's order. An empty list asks
				// from Integer.MAX_VALUE, which CommentListUpdateTask treats as a reload.
				int nextId = Integer.MAX_VALUE;
				if (ui.commentList.size() > 0) {
					AlbumGroup comment = ui.commentList.get(ui.commentList.size() - 1);
					nextId = comment.order;
				}
				GetCommentRequest request = new GetCommentRequest(ui.timelineId, ui.pageSize, nextId,
								0, ui.commentsRequestId, new CommentListResponseHandler(ui, nextId));
				
				// When enqueue returns -1, the footer shown above is hidden again.
				if (RequestManager.getInstance().enqueue(request) == -1) {
					ui.footerView.setVisibility(View.GONE);
				}
			}
		}
	}

}
