/*
 * Runs on a worker thread. It reuses the controller's shared MediaPlayer, or creates one, then
 * prepares and plays the path synchronously. It polls every 250 ms and reports each whole second
 * once, in increasing order. stop() only clears the volatile flag the loop reads, so playback ends
 * within one poll. The finally block calls onFinished whether playback ended, was stopped or
 * threw.
 */
package com.um.youpai.mgr;

import android.media.MediaPlayer;

import com.um.youpai.util.FileNameUtil;

/**
 * Plays one file, or the local copy of a voice url (prefix + its file name), on AudioController's
 * player, reporting whole seconds until it ends or is stopped.
 */
class MediaTask implements Runnable {

	final AudioController owner;
	private final PlaybackListener listener;
	private final String url;
	private final String path;
	private volatile boolean playing = true;

	MediaTask(AudioController owner, PlaybackListener listener, String path) {
		this.owner = owner;
		this.listener = listener;
		this.url = path;
		this.path = path;
	}

	MediaTask(AudioController owner, String prefix, String url, PlaybackListener listener) {
		this.owner = owner;
		this.listener = listener;
		this.url = url;
		this.path = prefix + FileNameUtil.toFileName(url);
	}

	public String getUrl() {
		return url;
	}

	public void stop() {
		playing = false;
	}

	@Override
	public void run() {
		MediaPlayer player = owner.player;
		try {
			// A player created here is stored back on the controller, so later tasks reuse it
			// instead of creating another.
			if (owner.player == null)
				owner.player = player = new MediaPlayer();
			// reset is needed before setDataSource on a player that has already played or failed.
			player.reset();
			player.setDataSource(path);
			player.prepare();
			player.start();
			int lastProgress = -1;
			while (playing && player.isPlaying()) {
				// Example: at 2750 ms pos is 2; the loop sees second 2 about four times but
				// reports it once, because lastProgress is then 2.
				int pos = player.getCurrentPosition() / 1000;
				if (pos > lastProgress && listener != null) {
					listener.onProgress(url, pos);
					lastProgress = pos;
				}
				Thread.sleep(250);
			}
			player.stop();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			playing = false;
			if (listener != null)
				listener.onFinished(url);
		}
	}
}
