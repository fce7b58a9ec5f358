/*
 * Handles a tap on a row's follow button. It reads the FriendItem from the button tag, picks an
 * action code from the friend's current relation and records a usage count. It then enqueues a
 * FollowActionRequest whose FriendFollowCallback updates the lists when the result comes back.
 */
package com.um.youpai.ui;

import android.view.View;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.net.RequestManager;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.album.model.FriendItem;
import com.um.youpai.request.FollowActionRequest;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

class FriendFollowClickListener implements View.OnClickListener {
	final FollowListAdapter adapter;

	FriendFollowClickListener(FollowListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		FriendItem friend = (FriendItem) v.getTag();
		if (null != friend) {
			// The action code is 2 when the friend is FOLLOWING or MUTUAL and 1 when FOLLOWER or
			// NONE; any other relation keeps 2 and records no usage.
			int req = 2;
			if (friend.relation == FriendItem.RELATION_FOLLOWING
					|| friend.relation == FriendItem.RELATION_MUTUAL) {
				req = 2;

				UsageReporter.countUsageByResource(adapter.activity
						.getApplicationContext(),
						ReportType.ReportType_TimeSquare_UseCnt,
						R.string.TimeSquare_interest_cancel, null);
			} else if (friend.relation == FriendItem.RELATION_FOLLOWER
					|| friend.relation == FriendItem.RELATION_NONE) {
				req = 1;

				UsageReporter.countUsageByResource(adapter.activity
						.getApplicationContext(),
						ReportType.ReportType_TimeSquare_UseCnt,
						R.string.TimeSquare_interest, null);
			}
			ResultCallback callback = new FriendFollowCallback(this,friend);
			// Passes the signed-in account's umId, the friend's umId, the action code and
			// friend.umId parsed as an int; Integer.valueOf throws NumberFormatException for a
			// umId that is not a decimal integer.
			FollowActionRequest request = new FollowActionRequest(App.getInstance()
					.getAccount().getUmId(), friend.umId, req,
					Integer.valueOf(friend.umId), callback);
			RequestManager.getInstance().enqueue(request);
		}
	}
}
