/*
 * Pull-to-refresh handlers for the idols list of RFriendsOtherUI. A refresh reloads the list,
 * newer pages are requested from the first item's fid, and more pages from the last item's fid.
 * With an empty list, both paging calls fall back to a full refresh.
 */
package com.um.youpai.ui;

import com.um.widget.OnRefreshListener;
import com.um.youpai.album.model.FriendItem;

class FriendsListCallbacks implements OnRefreshListener {
	final RFriendsOtherUI ui;
	
	FriendsListCallbacks(RFriendsOtherUI friendsUi) {
		this.ui = friendsUi;
	}
	
	@Override
	public void onRefresh() {
		this.ui.refresh(this.ui.idolsRequestId);
	}

	@Override
	public void onRefreshNewer() {
		if (this.ui.idols.size() > 0) {
			this.ui.refreshPage(
					this.ui.idolsRequestId,
					((FriendItem) this.ui.idols
							.get(0)).fid);
			return;
		}
		this.ui.refresh(this.ui.idolsRequestId);
	}

	@Override
	public void onLoadMore() {
		if (this.ui.idols.size() > 0) {
			// size() - 1 picks the last item; the size check keeps the index from being -1.
			this.ui.loadPage(
					this.ui.idolsRequestId,
					((FriendItem) this.ui.idols
							.get(-1 + (this.ui.idols.size())))
							.fid);
			return;
		}
		this.ui.refresh(this.ui.idolsRequestId);
	}
}
