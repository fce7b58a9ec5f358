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

	/**
	 * Loads from the first item's cursor. An empty list has no cursor, so it falls back to a full
	 * refresh.
	 */
	@Override
	public void onLoadPrevious() {
		if (this.ui.idols.size() > 0) {
			this.ui.loadPage(
					this.ui.idolsRequestId,
					((FriendItem) this.ui.idols
							.get(0)).cursor);
			return;
		}
		this.ui.refresh(this.ui.idolsRequestId);
	}

	/**
	 * Loads from the last item's cursor, or refreshes fully when the list is empty.
	 */
	@Override
	public void onLoadNext() {
		if (this.ui.idols.size() > 0) {
			this.ui.loadMore(
					this.ui.idolsRequestId,
					((FriendItem) this.ui.idols
							.get(-1 + (this.ui.idols.size())))
							.cursor);
			return;
		}
		this.ui.refresh(this.ui.idolsRequestId);
	}
}
