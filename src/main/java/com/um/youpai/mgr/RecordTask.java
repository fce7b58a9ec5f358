/*
 * Records mono 16-bit PCM at 11025 Hz from the microphone into a raw file, created afresh at
 * start. The loop reads until stop is called, a read fails or 180 s pass, reporting onStart,
 * onProgress once per elapsed second and onStop; finally releases the recorder and leaves
 * owner.tasks when an owner is set.
 */
package com.um.youpai.mgr;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.um.youpai.util.PathConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class RecordTask implements Runnable {
	private String filePath;
	private RecordListener callback;
	/**
	 * Volatile: stop is called from another thread.
	 */
	private volatile boolean recording;

	final RecordManager owner;

	public RecordTask(RecordManager owner, String path, RecordListener callback) {
		this.owner = owner;
		recording = true;
		this.filePath = path;
		this.callback = callback;
	}

	/** A recording for AudioController, whose timer reports progress: no owner, no callback. */
	public RecordTask(AudioController controller, String path) {
		this(null, path, null);
	}

	public void stop() {
		recording = false;
	}

	public void run() {
		int sampleRateInHz = 11025;
		int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
		int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

		PathConfig.deleteFile(filePath);
		PathConfig.createFile(filePath);

		File file = new File(filePath);

		int bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz,
				channelConfig, audioFormat);

		// Recorder and read buffer are both three times the minimum buffer size.
		AudioRecord audioRecord = new AudioRecord(
				MediaRecorder.AudioSource.MIC, sampleRateInHz, channelConfig,
				audioFormat, bufferSize * 3);
		byte[] buffer = new byte[bufferSize * 3];
		audioRecord.startRecording();
		OutputStream os = null;
		if (callback != null)
			callback.onStart(filePath);
		long startTime = System.currentTimeMillis();
		int lastDuration = 0;
		try {
			os = new FileOutputStream(file);
			while (recording) {
				int ret, duration = 0;
				// Whole seconds since start; the file grows by 22050 bytes per second, about 3.97
				// MB at 180 s.
				duration = (int) ((System.currentTimeMillis() - startTime) / 1000);
				// 最长录音 180 秒
				if (duration <= 180) {
					// A negative return is an error code and ends the recording.
					ret = audioRecord.read(buffer, 0, buffer.length);
					if (ret > 0)
						os.write(buffer, 0, ret);
					else if (ret < 0)
						stop();
					// One report per new second: at 1.4 s duration is 1, above 0, so 1 is sent.
					if (callback != null && duration > lastDuration
							&& duration <= 180) {
						callback.onProgress(filePath, duration);
						lastDuration = duration;
					}
				} else {
					stop();
				}
			}
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			// 停止录音
			try {
				audioRecord.stop();
				audioRecord.release();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// onStop gets the last reported second, not the exact time: stopping at 2.7 s sends 2.
			if (callback != null)
				callback.onStop(filePath, lastDuration);
			recording = false;
			// No owner for recordings made through the AudioController constructor.
			if (owner != null) {
				synchronized (owner.tasks) {
					owner.tasks.remove(this);
				}
			}
		}
	}
}
