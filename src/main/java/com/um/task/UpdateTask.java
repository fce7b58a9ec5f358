/*
 * Checks for a newer release and downloads it. checkVersion enqueues a VersionRequest and keeps
 * the package URL when the reply's version code is higher. download uses that URL, so it needs a
 * check that found a newer version first. Each outcome goes through post to the main thread, where
 * it is dropped once cancelled is set. checkVersion and download both clear the flag again.
 */
package com.um.task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.um.crash.AppConfig;
import com.um.youpai.mgr.DownloadListener;
import com.um.youpai.mgr.DownloadManager;
import com.um.youpai.mgr.DownloadRequest;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.util.PathConfig;

import java.io.File;

/**
 * Asks the backend for the latest release and, when asked to, downloads its package and opens the
 * installer.
 */
public class UpdateTask {

	private final Context context;
	private final UpdateListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * This stays -1 until the first check is enqueued.
	 */
	private int checkToken = -1;
	/**
	 * Only a check that reports a newer version sets this; before that it is null.
	 */
	private String apkUrl;
	/**
	 * This is written on the caller's thread and read in runnables on the main thread.
	 */
	private volatile boolean cancelled;

	private UpdateTask(Context context, UpdateListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public static UpdateTask create(Context context, UpdateListener listener) {
		return new UpdateTask(context.getApplicationContext(), listener);
	}

	public void checkVersion() {
		cancelled = false;
		VersionRequest request = new VersionRequest(IdGenerator.nextId(), new ResultCallback() {
			public boolean onResult(int token, Bundle result) {
				if (result.getInt("result_code") != 0) {
					post(3, 0, null);
				} else if (result.getInt("version_code") > AppConfig.appVersionCode) {
					apkUrl = result.getString("apk_url");
					post(0, 0, result.getString("description"));
				} else {
					post(2, 0, null);
				}
				return true;
			}
		});
		checkToken = request.getToken();
		RequestManager.getInstance().enqueue(request);
	}

	/** Downloads the package found by checkVersion. */
	public void download() {
		cancelled = false;
		final String apk = PathConfig.baseDir + AppConfig.apkFileName;
		// Any earlier file is deleted so the new package is not mixed with an old one.
		PathConfig.deleteFile(apk);
		DownloadManager.getInstance().enqueue(new DownloadRequest(apkUrl, PathConfig.baseDir,
				AppConfig.apkFileName), new DownloadListener() {
			public void onProgress(String url, int progress) {
				post(18, progress, null);
			}

			public void onResult(String url, int result) {
				// Only result 1 counts as success; any other value reports 17.
				if (result != 1) {
					post(17, 0, null);
					return;
				}
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.fromFile(new File(apk)),
						"application/vnd.android.package-archive");
				// The context is the application context from create, and starting an activity
				// from it needs NEW_TASK.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(install);
				post(16, 0, null);
			}
		});
	}

	/** Stops the check or the download; no result follows. */
	public void cancel() {
		RequestManager.getInstance().cancel(checkToken);
		cancelDownload();
	}

	public void cancelDownload() {
		cancelled = true;
		if (apkUrl != null) {
			DownloadManager.getInstance().cancel(apkUrl);
		}
	}

	private void post(final int msg, final int arg, final Object obj) {
		handler.post(new Runnable() {
			public void run() {
				// The flag is read when the runnable runs, so results already queued before cancel
				// are dropped too.
				if (!cancelled) {
					listener.onUpdateResult(msg, arg, obj);
				}
			}
		});
	}
}
