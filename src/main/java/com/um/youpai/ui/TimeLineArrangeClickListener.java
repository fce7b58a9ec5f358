/*
 * Handles the arrange screen's top buttons: back finishes the activity, while left and right open
 * the add-to-album or new-album dialog, each driven by a TimeLineAlbumDialogListener, once at
 * least one entry is checked.
 */
package com.um.youpai.ui;

import android.view.View;

import com.um.widget.CommonDialog;
import com.um.youpai.R;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

/**
 * Back, add the checked entries to an event album (left) or build a new album from them (right).
 */
class TimeLineArrangeClickListener implements View.OnClickListener {
	final TimeLineArrangeActivity activity;

	TimeLineArrangeClickListener(TimeLineArrangeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topBackBtn:
			activity.finish();
			break;
		case R.id.leftBtn:
			if (activity.checkedTags.size() <= 0) {
				activity.showToast(activity.getString(R.string.timeline_arrange_noSelected), true);
			} else if (activity.selectedIds == null || activity.selectedIds.size() == 0) {
				activity.showToast(activity.getString(R.string.timeline_arrange_noBuiltEventAlbum), true);
			} else {
				showDialog(R.layout.dlg_timelinearrange_addevent, false);
				UsageReporter.countUsageByResource(activity.getApplicationContext(), ReportType.ReportType_Share_UseCnt,
						R.string.TimeLine_additem, null);
			}
			break;
		case R.id.rightBtn:
			if (activity.checkedTags.size() <= 0) {
				activity.showToast(activity.getString(R.string.timeline_arrange_noSelected), true);
			} else {
				showDialog(R.layout.dlg_timelinearrange_buildalbum, true);
			}
			break;
		}
	}

	/**
	 * Outside touches don't dismiss the dialog; build selects the listener's mode.
	 */
	private void showDialog(int layoutId, boolean build) {
		CommonDialog dialog = new CommonDialog(activity, layoutId, false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setListener(new TimeLineAlbumDialogListener(activity, dialog, build));
		dialog.show();
	}
}
