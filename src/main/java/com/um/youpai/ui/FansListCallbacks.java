/*
 * Pull-to-refresh handlers for the fans list of RFriendsOtherUI. A refresh reloads the list, newer
 * pages are requested from the fid of the first item, and more pages from the fid of the last
 * item. With an empty list, both paging calls fall back to a full refresh.
 */
package com.um.youpai.ui;

import com.um.widget.OnRefreshListener;
import com.um.youpai.album.model.FriendItem;

class FansListCallbacks implements OnRefreshListener {
	final RFriendsOtherUI ui;
	
	FansListCallbacks(RFriendsOtherUI friendsUi) {
		this.ui = friendsUi;
	}
	
	@Override
	public void onRefresh() {
		this.ui.refresh(this.ui.fansRequestId);
	}

	@Override
	public void onRefreshNewer() {
		if (this.ui.fans.size() > 0) {
			this.ui.refreshPage(
					this.ui.fansRequestId,
					((FriendItem) this.ui.fans
							.get(0)).fid);
			return;
		}
		this.ui.refresh(this.ui.fansRequestId);
	}

	@Override
	public void onLoadMore() {
		if (this.ui.fans.size() > 0) {
			// size() - 1 is the last item; the size check above keeps this from being -1.
			this.ui.loadPage(
					this.ui.fansRequestId,
					((FriendItem) this.ui.fans
							.get(-1 + (this.ui.fans.size())))
							.fid);
			return;
		}
		this.ui.refresh(this.ui.fansRequestId);
	}
}
