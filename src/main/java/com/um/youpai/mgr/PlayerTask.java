/*
 * Plays one audio source as a Runnable owned by AudioPlayer. The constructor resolves sourcePath,
 * then run starts a MediaPlayer and polls it every 250 ms, reporting each new whole second, until
 * playing is cleared by stop or by PlayerCompletionListener.
 */
package com.um.youpai.mgr;

import android.media.MediaPlayer;

import com.um.youpai.App;
import com.um.youpai.util.FileNameUtil;
import com.um.youpai.util.PathConfig;

class PlayerTask implements Runnable {
	String path;
	private PlaybackListener callback;
	/**
	 * Volatile: cleared from other threads by stop and the completion listener.
	 */
	volatile boolean playing;

	private String sourcePath;

	final AudioPlayer owner;

	public PlayerTask(AudioPlayer owner, String dir, String path,
			PlaybackListener callback) {
		this.owner = owner;
		playing = true;
		this.path = path;
		this.callback = callback;
		// Paths under ROOT_PATH play as given; other non-resource paths map to dir plus
		// FileNameUtil's name for the url, the naming DownloadRequest uses by default.
		if (path.startsWith(PathConfig.ROOT_PATH)) {
			sourcePath = path;
		} else if (path.startsWith("file:///android_res")) {
			sourcePath = path.substring("file:///android_res".length() + 1);
		} else {
			sourcePath = dir + FileNameUtil.toFileName(path);
		}
	}

	public void stop() {
		this.playing = false;
	}

	public void run() {

		MediaPlayer mediaPlayer = null;
		try {
			if (path.startsWith("file:///android_res")) {
				// A non-numeric id throws, skipping playback but still reaching finally.
				int id = Integer.valueOf(sourcePath);
				mediaPlayer = MediaPlayer.create(App.getInstance(), id);
			} else {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(sourcePath);
				mediaPlayer.prepare();
			}
			mediaPlayer.start();
			mediaPlayer.setOnCompletionListener(new PlayerCompletionListener(
					this));
			// Starts at -1 so second 0 is reported.
			int lastProgress = -1;
			while (playing) {
				if (mediaPlayer != null && callback != null) {
					int pos = mediaPlayer.getCurrentPosition() / 1000;
					if (pos > lastProgress) {
						callback.onProgress(path, pos);
						lastProgress = pos;
					}
					try {
						Thread.sleep(250);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs whether playback completed, was stopped or threw. It releases the player,
			// reports onFinished, then removes this task from owner.taskList under that list's
			// lock.
			if (mediaPlayer != null) {
				try {
					mediaPlayer.release();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			callback.onFinished(path);
			playing = false;
			synchronized (owner.taskList) {
				owner.taskList.remove(this);
			}
		}
	}
}
