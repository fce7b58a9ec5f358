/*
 * Handles clicks on the open-account friends screen. Back finishes the activity. item_0 or item_1
 * starts ShareManager authorization for the tagged open type, or opens ROpenFriendsListUI once
 * that type is authorized.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.view.View;

import com.open.share.ShareManager;
import com.um.youpai.R;

class OpenFriendsClickListener implements View.OnClickListener {
    final BaseActivity activity;

    OpenFriendsClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.topBackBtn:
            activity.finish();
            break;
        case R.id.item_0:
        case R.id.item_1:
            // The view's tag must hold an Integer open type; a null tag throws
            // NullPointerException when unboxed.
            int openType = (Integer) v.getTag();
            // 判断是否已授权
            if (!ShareManager.getInstance().isAuthorized(openType, activity.getApplicationContext())) {
                // 进行授权
                ShareManager.getInstance().authorize(openType, activity);
            } else {
                Intent intent = new Intent(activity.getApplicationContext(), ROpenFriendsListUI.class);
                // extraOpen is 1 for item_0 and 2 for item_1, set from the view id rather than
                // from the tagged open type.
                int type = v.getId() == R.id.item_0 ? 1 : 2;
                intent.putExtra("extraOpen", type);
                activity.startActivity(intent);
            }
            break;
        default:
            break;
        }
    }
}
