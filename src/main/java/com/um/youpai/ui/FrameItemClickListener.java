/*
 * Switches the template puzzle's frame when a frame thumbnail is tapped. The tag indexes
 * frameThumbs and frameBorderList. The highlight moves, puzzleView gets the new frame, and the use
 * is counted with that frame's sourceId. Re-tapping the current frame does nothing.
 */
package com.um.youpai.ui;

import android.view.View;

import com.um.youpai.R;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

class FrameItemClickListener implements View.OnClickListener {
	final PuzzleActivity activity;

	FrameItemClickListener(PuzzleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		int index = ((Integer) view.getTag()).intValue();
		if (index != activity.frameIndex) {
			activity.frameThumbs[activity.frameIndex]
					.setBackgroundResource(0);
			activity.frameThumbs[index]
					.setBackgroundResource(R.drawable.img_edit_pendant_press);
			// frameIndex must change first, because both setFrame and the report below read it.
			activity.frameIndex = index;
			activity.puzzleView.setFrame(activity.frameIndex);
			UsageReporter
					.countUsage(
							activity.getApplicationContext(),
							ReportType.ReportType_TemplatePuzzle_Frame_UseCnt,
							activity.frameBorderList
									.get(activity.frameIndex).request.sourceId,
							activity.pieceCount, null);
		}
	}
}
