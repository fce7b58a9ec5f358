package com.um.youpai.ui;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Message;
import android.os.RemoteException;
import android.view.ViewGroup;

import com.um.widget.PuzzleView;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.border.BorderHandler;
import com.um.youpai.border.BorderLoader;
import com.um.youpai.dao.PhotoDao;
import com.um.youpai.dao.PhotoType;
import com.um.youpai.mgr.PhotoTaskParcel;
import com.um.youpai.album.model.ResourceItem;
import com.um.youpai.util.BitmapUtil;
import com.um.youpai.util.DateUtils;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

/**
 * Saves the current puzzle. In template mode with an idle view, the work is handed to the task
 * service by frame id. Otherwise the image is rendered here, written as a JPEG and recorded in
 * PhotoDao.
 */
class SaveImageTask implements Runnable {
	final PuzzleActivity activity;
	private final boolean shareAfterSave;

	SaveImageTask(PuzzleActivity paramPuzzleActivity, boolean paramBoolean) {
		activity = paramPuzzleActivity;
		shareAfterSave = paramBoolean;
	}

	@Override
	public void run() {
		// Frees the previous render first, so at most one cached bitmap is held.
		if (App.cachedBitmap != null) {
			App.cachedBitmap.recycle();
			App.cachedBitmap = null;
		}
		// Template mode (free view hidden) whose view is not busy.
		if ((!activity.freePuzzleView.isShown())
				&& (!activity.puzzleView.isBusy()))
		{
			try {
				PhotoTaskParcel localPhotoTaskParcel = new PhotoTaskParcel();
				localPhotoTaskParcel
						.setFrameId(((BorderLoader) activity.frameBorderList
								.get(activity.frameIndex)).request.sourceId);
				this.activity.manager.submitTask(localPhotoTaskParcel, false);
				this.activity.manager.updateStatus(activity.frameIndex,
						shareAfterSave);
			} catch (RemoteException localRemoteException) {
				localRemoteException.printStackTrace();
			}
			UsageReporter.countUsage(
					activity.getApplicationContext(),
					ReportType.ReportType_TemplatePuzzle_Template_SaveCnt,
					activity.templateIndex, this.activity.pieceCount, null);
			UsageReporter
					.countUsage(
							activity.getApplicationContext(),
							ReportType.ReportType_TemplatePuzzle_Frame_SaveCnt,
							((BorderLoader) activity.frameBorderList
									.get(activity.frameIndex)).request.sourceId,
							activity.pieceCount, null);
		} else {
			// Template view still busy: render the current piece at display size and draw the
			// chosen frame onto it here.
			if (!activity.freePuzzleView.isShown()) {
				App.cachedBitmap = ((PuzzleView) ((ViewGroup) activity.photoView
						.getChildAt(0)).getChildAt(0)).renderPiece(
						activity.puzzleView.getIndex(), App.displayWidth,
						App.displayHeight);
				BorderHandler.drawBitmap8001OnCanvas(new Canvas(
						App.cachedBitmap), App.displayWidth,
						App.displayHeight,
						(BorderLoader) activity.frameBorderList
								.get(activity.frameIndex));
				UsageReporter.countUsage(activity.getApplicationContext(),
						ReportType.ReportType_TemplatePuzzle_Template_SaveCnt,
						activity.templateIndex, activity.pieceCount, null);
				UsageReporter
						.countUsage(
								this.activity.getApplicationContext(),
								ReportType.ReportType_TemplatePuzzle_Frame_SaveCnt,
								((BorderLoader) activity.frameBorderList
										.get(activity.frameIndex)).request.sourceId,
								activity.pieceCount, null);
			} else {
				// Free mode captures the view as shown and is counted against the free template
				// and background instead.
				App.cachedBitmap = activity.freePuzzleView.capture();
				UsageReporter.countUsage(activity.getApplicationContext(),
						ReportType.ReportType_FreePuzzle_Template_SaveCnt,
						activity.freeTemplateIndex, activity.pieceCount, null);
				UsageReporter
						.countUsage(
								activity.getApplicationContext(),
								ReportType.ReportType_FreePuzzle_Background_SaveCnt,
								((ResourceItem) activity.backgroundList
										.get(activity.backgroundIndex)).sourceId,
								activity.pieceCount, null);
			}
			PhotoDao localPhotoDao = PhotoDao.getInstance();
			long l = System.currentTimeMillis();
			String str1 = activity.formatTimestamp(l);
			// The file name reuses the same timestamp as str1. It is split back at the last slash,
			// so "d/x.jpg" gives "d" and "x.jpg".
			String str2 = String.format("%s/%s.jpg", App.photoDir,
					activity.formatTimestamp(l));
			String str3 = str2.substring(0, str2.lastIndexOf("/"));
			String str4 = str2.substring(str2.lastIndexOf("/") + 1,
					str2.length());
			ContentResolver localContentResolver = activity
					.getContentResolver();
			Bitmap localBitmap = App.cachedBitmap;
			if (BitmapUtil.saveImage(localContentResolver, str1, l, null,
					str3, str4, localBitmap, null, null,
					Bitmap.CompressFormat.JPEG) != null) {
				DateUtils localDateUtils = new DateUtils();
				// the timestamp's characters 4..11 hold the date as yyyyMMdd
				int i = Integer.parseInt(str1.substring(4, 12));
				// For 12345678 this gives j = 1234, k = 56, and i % 100 = 78.
				int j = i / 10000;
				int k = i % 10000 / 100;
				// str1 must have at least 19 characters with digits at 4..11 and 13..18, or
				// substring or parseInt throws.
				localPhotoDao.insertPhoto(str3, str4,
						Integer.parseInt(str1.substring(4, 12)),
						Integer.parseInt(str1.substring(13, 19)), null,
						DateUtils.formatDate(localDateUtils, j, k, i % 100),
						PhotoType.TypeLocation);
				// what=1 carries the saved path for sharing; what=0 carries a message to show.
				// SaveResultCallback uses the same codes.
				if (shareAfterSave) {
					Message.obtain(activity.handler, 1, str2).sendToTarget();
				} else {
					String str5 = String.format(
							activity.getString(R.string.embellishphoto_save_success),
							App.photoDir);
					Message.obtain(activity.handler, 0, str5).sendToTarget();
				}
			} else {
				// A null result from saveImage is treated as a failed save.
				String str6 = activity
						.getString(R.string.embellishphoto_save_fail);
				Message.obtain(activity.handler, 0, str6).sendToTarget();
			}
		}
	}
}
