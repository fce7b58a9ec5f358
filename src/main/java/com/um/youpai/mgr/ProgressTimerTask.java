package com.um.youpai.mgr;

import java.util.TimerTask;

/**
 * Counts the recording's seconds; past the longest allowed recording it stops it.
 */
class ProgressTimerTask extends TimerTask {

	final AudioController owner;
	private final RecordProgressListener listener;

	ProgressTimerTask(AudioController owner, RecordProgressListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void run() {
		if (owner.elapsedSeconds > owner.maxDuration) {
			owner.stopRecording();
			return;
		}
		if (listener != null)
			listener.onProgress(owner.elapsedSeconds);
		owner.elapsedSeconds++;
	}
}
