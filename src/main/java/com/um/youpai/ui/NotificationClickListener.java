/*
 * Click handler that starts TNotificationUI, building the intent from the owning activity's
 * application context.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.view.View;

class NotificationClickListener implements View.OnClickListener {

    final TFriendDynamicUI owner;

    NotificationClickListener(final TFriendDynamicUI ui) {
        this.owner = ui;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.owner.getApplicationContext(),
                TNotificationUI.class);
        this.owner.startActivity(intent);

    }

}
