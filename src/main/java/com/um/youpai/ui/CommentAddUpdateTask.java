/*
 * After a comment is added, updates the shown comment count and reloads the comment list from the
 * first page.
 */
package com.um.youpai.ui;

import com.um.youpai.R;
import com.um.youpai.net.RequestManager;
import com.um.youpai.request.GetCommentRequest;

class CommentAddUpdateTask implements Runnable {

	private final int commentCount;
	final CommentAddResponseHandler handler;

	CommentAddUpdateTask(CommentAddResponseHandler handler, int commentCount) {
		this.handler = handler;
		this.commentCount = commentCount;
	}

	@Override
	public void run() {
		if (handler.ui.currentTimeline != null) {
			// The count is kept in currentTimeline.height, and TopBarClickListener2 hands
			// currentTimeline back to the caller.
			handler.ui.currentTimeline.height = commentCount;
		}
		handler.ui.commentCountText.setText(new StringBuilder(handler.ui.getString(R.string.timeline_detail_comment)).append(commentCount).toString());
		// lastId Integer.MAX_VALUE makes CommentListUpdateTask replace the list instead of
		// appending to it.
		GetCommentRequest request = new GetCommentRequest(handler.ui.timelineId, 20, Integer.MAX_VALUE, 0,
				handler.ui.commentsRequestId, new CommentListResponseHandler(handler.ui, Integer.MAX_VALUE));
		RequestManager.getInstance().enqueue(request);
	}

}
