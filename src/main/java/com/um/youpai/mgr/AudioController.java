/*
 * Plays local audio files or URLs and records to a file, each on its own background thread,
 * through one shared controller. Starting a playback or a recording first stops the running task
 * of the same kind, so the fields hold at most one of each. Recording also starts a timer that
 * reports progress once a second. releaseAll tears everything down and clears the shared instance,
 * so the next getInstance call builds a new controller with a fresh MediaPlayer and MediaRecorder.
 */
package com.um.youpai.mgr;

import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.um.youpai.util.PathConfig;

import java.io.File;
import java.util.Timer;

public class AudioController {
	/**
	 * Created lazily by getInstance and set back to null by releaseAll.
	 */
	private static AudioController instance = null;
	
	private MediaTask playbackTask;
	private MediaRecorder recorder = null;
	MediaPlayer player = null;	
	
	final int maxDuration = 180;
	AudioRecord audioRecord = null;
	/**
	 * The timer and elapsedSeconds are package-private, so tasks in this package that are handed
	 * this controller can reach them; stopRecording cancels the timer and sets the count back to
	 * zero.
	 */
	Timer timer = null;
	int elapsedSeconds = 0;
	
	
	RecordTask recordTask = null;
	
	public AudioController()
	{
		recorder = new MediaRecorder();
		player = new MediaPlayer();
	}
	
	public static AudioController getInstance()
	{
		if(instance == null)
			instance = new AudioController();
		return instance;
	}
	
	public void playFile(File file, PlaybackListener listener)
	{
		if(file != null) {
			 // The previous playback is stopped before the existence check, so asking for a
			 // missing file still stops whatever was playing.
			 if(playbackTask != null) {
				playbackTask.stop();
				playbackTask = null;
			 }
			 
			 String outputFilePath = file.getPath();
			 if(!file.exists()) 
				 return;
			 playbackTask = new MediaTask(this, listener, outputFilePath);
			 new Thread(playbackTask).start();
		 }
	}
	
	public void startRecording(String fileName, RecordProgressListener listener) {
		if(recordTask != null) {
			recordTask.stop();
			recordTask = null;
		}
		
		// If the file neither exists nor can be created, nothing starts and the listener is never
		// called.
		if(!PathConfig.exists(fileName) && !PathConfig.createFile(fileName)) {
			 return;
		}
		 
		 recordTask = new RecordTask(this, fileName);
		 new Thread(recordTask).start();
		 
		 timer = new Timer();
		 // The first tick runs at once, then one runs every 1000 ms.
		 timer.scheduleAtFixedRate(new ProgressTimerTask(this, listener), 0, 1000);
	}
	
	public void playUrl(String prefix, String url, PlaybackListener listener) {
		// Passing the URL that is already playing works as a toggle and stops it; any other URL
		// replaces the current task.
		if((playbackTask != null) && playbackTask.getUrl().equals(url)){
			playbackTask.stop();
			playbackTask = null;
		} else {
			 if(playbackTask != null) {
				playbackTask.stop();
				playbackTask = null;
			 }
			 playbackTask = new MediaTask(this, prefix, url, listener);
			 new Thread(playbackTask).start();
		}
	}
	
	public void releasePlayer() {
		try {
			if(player != null) {
				player.release();
				player = null;
				
				 if(playbackTask != null) {
					playbackTask.stop();
					playbackTask = null;
				 }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean isPlaying() {
		try {
			if(player != null && player.isPlaying())
				return true;
		} catch (Exception e) {
		}
		return false;
	}
	
	public void releaseAll() {
		stopRecording();
		try {
			if(playbackTask != null) {
				playbackTask.stop();
				playbackTask = null;
			}
			
			if(player != null) {
				player.release();
				player = null;
			}
	
			if(recorder != null) {
				// stop throws when the recorder is not recording, so it is caught on its own and
				// release still runs.
				try {
					recorder.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
				recorder.release();
				recorder = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		instance = null;
	}
	
	public void stopRecording() {		
		try {
			if(timer != null) {
				 timer.cancel();
				 timer = null;
			 }
			 elapsedSeconds = 0;
			
			if(recordTask != null) {
				recordTask.stop();
				recordTask = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
