/*
 * Opens TDetailUI for a tapped square image when an account is signed in, after counting the tap
 * as usage. Without an account it records TSquareGroups as the place to return to and opens the
 * login screen instead.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.ActivityTarget;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

import java.io.Serializable;

/** 图片点击事件 */
class ItemClickListener implements AdapterView.OnItemClickListener {
	final TSquareUI owner;

	ItemClickListener(TSquareUI tsquareui) {
		owner = tsquareui;
	}

	public void onItemClick(AdapterView adapterview, View view, int i, long l) {
		if (App.getInstance().getAccount() != null) {
			UsageReporter.countUsageByResource(
					owner.getApplicationContext(),
					ReportType.ReportType_TimeSquare_UseCnt,
					R.string.TimeSquare_thumbpic, null);
			Intent intent = new Intent(owner.getApplicationContext(),
					TDetailUI.class);
			intent.putExtra("extra_from", 1);
			// The item at the tapped position in the activity's items is passed as a Serializable
			// extra.
			intent.putExtra("extra_data", (Serializable) owner.items.get(i));
			owner.startActivity(intent);
		} else {
			// The tapped item is not remembered, so after login the user returns to the groups
			// screen rather than to the detail.
			App.getInstance().setRedirectTarget(
					new ActivityTarget(TSquareGroups.class
							.getName(), null));
			Intent loginin = new Intent(owner.getApplicationContext(),
					AccountLoginUI.class);
			owner.startActivity(loginin);
		}
	}
}
