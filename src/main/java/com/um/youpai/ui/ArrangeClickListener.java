/*
 * Handles the arrange screen's buttons. Back finishes the activity, the left button opens
 * EventAlbumDialog and the right button opens BuildAlbumDialog; both dialogs need at least one
 * checked tag.
 */
package com.um.youpai.ui;

import android.view.View;

import com.um.youpai.R;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

class ArrangeClickListener implements View.OnClickListener {
	final TPhotoArrangeUI owner;

	ArrangeClickListener(final TPhotoArrangeUI owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.topBackBtn:
			this.owner.finish();
			break;
		case R.id.leftBtn:
			// With no checked tags, both album buttons show a toast instead of acting.
			if (this.owner.checkedTags.size() <= 0) {
				this.owner.showToast(this.owner.getString(R.string.timeline_arrange_noSelected), true);
			} else {
				// Adding to an event album also needs the owner's items list to be non-null and
				// non-empty; otherwise a different toast is shown.
				if (this.owner.items == null || this.owner.items.size() == 0) {
					this.owner.showToast(this.owner.getString(R.string.timeline_arrange_noBuiltEventAlbum), true);
				} else {
					new EventAlbumDialog(this.owner, this.owner).show();
					// Usage is counted only after the dialog is shown, so rejected taps are not
					// reported.
					UsageReporter.countUsageByResource(this.owner.getApplicationContext(), ReportType.ReportType_Share_UseCnt,
							R.string.TimeLine_additem, null);
				}
			}
			break;
		case R.id.rightBtn:
			if (this.owner.checkedTags.size() <= 0) {
				this.owner.showToast(this.owner.getString(R.string.timeline_arrange_noSelected), true);
			} else {
				new BuildAlbumDialog(this.owner, this.owner).show();
			}
			break;
		}
	}
}
