/*
 * Handles a tap on a row's follow button: it reads the friend from the button tag, picks follow or
 * unfollow from the current relation, logs a usage count, and enqueues a FollowActionRequest whose
 * result InterestResultCallback handles.
 */
package com.um.youpai.ui;

import android.view.View;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.net.RequestManager;
import com.um.youpai.album.model.FriendItem;
import com.um.youpai.request.FollowActionRequest;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

class InterestClickListener implements View.OnClickListener {
    final FriendListAdapter adapter;

    InterestClickListener(FriendListAdapter a) {
        adapter = a;
    }

    @Override
    public void onClick(View view) {
        FriendItem entry = (FriendItem) view.getTag();
        // A button without a FriendItem tag is ignored.
        if (null != entry) {
            // 1 follows the user, 2 stops following
            int actionType = 2;
            // Following or mutual makes the tap an unfollow and keeps action 2, while follower or
            // none switches it to 1; any other relation keeps 2 and logs no usage count.
            if (entry.relation == FriendItem.RELATION_FOLLOWING
                    || entry.relation == FriendItem.RELATION_MUTUAL) {
                UsageReporter.countUsageByResource(adapter.ui.getApplicationContext(),
                        ReportType.ReportType_TimeSquare_UseCnt,
                        R.string.TimeSquare_interest_cancel, null);
            } else if (entry.relation == FriendItem.RELATION_FOLLOWER
                    || entry.relation == FriendItem.RELATION_NONE) {
                actionType = 1;
                UsageReporter.countUsageByResource(adapter.ui.getApplicationContext(),
                        ReportType.ReportType_TimeSquare_UseCnt,
                        R.string.TimeSquare_interest, null);
            }
            // entry.umId must be a decimal int string, or Integer.valueOf throws
            // NumberFormatException before anything is enqueued.
            FollowActionRequest request = new FollowActionRequest(
                    App.getInstance().getAccount().getUmId(), entry.umId,
                    actionType, Integer.valueOf(entry.umId), new InterestResultCallback(this, entry));
            // The request goes through RequestManager, and the row's relation changes only after
            // the callback reports success.
            RequestManager.getInstance().enqueue(request);
            return;
        }
    }
}
