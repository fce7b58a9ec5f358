/*
 * Handles taps on the play and delete buttons of the page selected in viewFlow. The diary is read
 * from voiceList at that position and stored in activity.voiceDiary, which the delete dialog and
 * the playback callback read later.
 */
package com.um.youpai.ui;

import android.view.View;
import android.widget.TextView;

import com.um.youpai.R;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.mgr.AudioController;
import com.um.youpai.util.AppConfig;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

/**
 * Play and delete buttons of the shown page. Play toggles the page's voice; delete asks first.
 */
class SoundPhotoClickListener implements View.OnClickListener {
	final SoundPhotoViewActivity activity;

	SoundPhotoClickListener(SoundPhotoViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		PhotoInfo diary = (PhotoInfo) activity.voiceList.get(activity.viewFlow.getSelectedItemPosition());
		// Computed before updatePlayState runs. When it is true, the play branch is skipped, so a
		// second tap on the diary that is already playing starts nothing new.
		boolean playing = diary == activity.voiceDiary && AudioController.getInstance().isPlaying();
		activity.updatePlayState();
		if (v.getId() == R.id.delBtn) {
			activity.voiceDiary = diary;
			// The isShowing check stops repeated taps from opening the dialog twice.
			if (!activity.deleteDialog.isShowing())
				activity.deleteDialog.show();
		} else if (v.getId() == R.id.playBtn && !playing) {
			activity.voiceDiary = diary;
			activity.playIcon = v;
			// The length label is found through the button's parent, so progress text goes to this
			// page's label.
			activity.durationText = (TextView) ((View) v.getParent()).findViewById(R.id.voiceLengthText);
			v.setBackgroundResource(R.drawable.selector_button_diary_stop);
			// mimeType is passed as the path to play. The playback callback matches its path
			// against the same field.
			VoiceListAdapter.play(diary.mimeType, activity.voiceListener);
			if (AppConfig.statsEnabled)
				UsageReporter.countUsageByResource(activity.getApplicationContext(),
						ReportType.ReportType_SoundDiary_UseCnt, R.string.VoiceDiary_Play, null);
		}
	}
}
