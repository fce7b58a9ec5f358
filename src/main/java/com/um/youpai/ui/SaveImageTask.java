/*
 * Saves the finished puzzle. App.cachedBitmap is recycled first. When the free puzzle is hidden
 * and the template view is not busy, a task carrying the frame's sourceId goes to the service
 * through manager. Otherwise the image is rendered here: either the template piece with its frame
 * drawn on, or a capture of the free puzzle. That image is written as a JPEG under App.photoDir
 * and recorded in PhotoDao. The result goes to the handler as message 1 with the path when
 * sharing, or message 0 with toast text. Save counts are reported on every path.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Message;
import android.os.RemoteException;
import android.view.ViewGroup;

import com.um.widget.PuzzleView;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.border.BorderHandler;
import com.um.youpai.dao.PhotoDao;
import com.um.youpai.dao.PhotoType;
import com.um.youpai.mgr.PhotoTaskParcel;
import com.um.youpai.util.BitmapUtil;
import com.um.youpai.util.DateUtils;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

class SaveImageTask implements Runnable {
	final PuzzleActivity activity;
	private final boolean shareAfterSave;

	SaveImageTask(PuzzleActivity activity, boolean shareAfterSave) {
		this.activity = activity;
		this.shareAfterSave = shareAfterSave;
	}

	@Override
	public void run() {
		// The previous result is released before a new bitmap replaces it.
		if (App.cachedBitmap != null) {
			App.cachedBitmap.recycle();
			App.cachedBitmap = null;
		}
		if ((!activity.freePuzzleView.isShown())
				&& (!activity.puzzleView.isBusy()))
		{
			try {
				PhotoTaskParcel task = new PhotoTaskParcel();
				task
						.setFrameId(activity.frameBorderList
								.get(activity.frameIndex).request.sourceId);
				this.activity.manager.submitTask(task, false);
				this.activity.manager.updateStatus(activity.frameIndex,
						shareAfterSave);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			// Counted after the try, so a RemoteException still records the save.
			UsageReporter.countUsage(
					activity.getApplicationContext(),
					ReportType.ReportType_TemplatePuzzle_Template_SaveCnt,
					activity.templateIndex, this.activity.pieceCount, null);
			UsageReporter
					.countUsage(
							activity.getApplicationContext(),
							ReportType.ReportType_TemplatePuzzle_Frame_SaveCnt,
							activity.frameBorderList
									.get(activity.frameIndex).request.sourceId,
							activity.pieceCount, null);
		} else {
			// Reached when the free puzzle is shown or the template view is busy; only the first
			// case captures the free view.
			if (!activity.freePuzzleView.isShown()) {
				// photoView's first child must hold a PuzzleView as its own first child. The
				// current template piece is rendered at display size.
				App.cachedBitmap = ((PuzzleView) ((ViewGroup) activity.photoView
						.getChildAt(0)).getChildAt(0)).renderPiece(
						activity.puzzleView.getIndex(), App.displayWidth,
						App.displayHeight);
				// The chosen frame is drawn straight onto the rendered piece at the same display
				// size.
				BorderHandler.drawBitmap8001OnCanvas(new Canvas(
						App.cachedBitmap), App.displayWidth,
						App.displayHeight,
						activity.frameBorderList
								.get(activity.frameIndex));
				UsageReporter.countUsage(activity.getApplicationContext(),
						ReportType.ReportType_TemplatePuzzle_Template_SaveCnt,
						activity.templateIndex, activity.pieceCount, null);
				UsageReporter
						.countUsage(
								this.activity.getApplicationContext(),
								ReportType.ReportType_TemplatePuzzle_Frame_SaveCnt,
								activity.frameBorderList
										.get(activity.frameIndex).request.sourceId,
								activity.pieceCount, null);
			} else {
				App.cachedBitmap = activity.freePuzzleView.capture();
				UsageReporter.countUsage(activity.getApplicationContext(),
						ReportType.ReportType_FreePuzzle_Template_SaveCnt,
						activity.freeTemplateIndex, activity.pieceCount, null);
				UsageReporter
						.countUsage(
								activity.getApplicationContext(),
								ReportType.ReportType_FreePuzzle_Background_SaveCnt,
								activity.backgroundList
										.get(activity.backgroundIndex).sourceId,
								activity.pieceCount, null);
			}
			PhotoDao photoDao = PhotoDao.getInstance();
			long dateAdded = System.currentTimeMillis();
			String displayName = activity.formatTimestamp(dateAdded);
			// The file name reuses the same timestamp as displayName. It is split back at the last slash,
			// so "d/x.jpg" gives "d" and "x.jpg".
			String filePath = String.format("%s/%s.jpg", App.photoDir,
					activity.formatTimestamp(dateAdded));
			String dir = filePath.substring(0, filePath.lastIndexOf("/"));
			String fileName = filePath.substring(filePath.lastIndexOf("/") + 1,
					filePath.length());
			// saveImage returns null on failure, which sends the failure text instead of recording
			// the photo.
			if (BitmapUtil.saveImage(activity.getContentResolver(), displayName, dateAdded, null,
					dir, fileName, App.cachedBitmap, null, null,
					Bitmap.CompressFormat.JPEG) != null) {
				DateUtils dateUtils = new DateUtils();
				// the timestamp's characters 4..11 hold the date as yyyyMMdd
				int datePart = Integer.parseInt(displayName.substring(4, 12));
				// For 12345678 this gives year = 1234, month = 56, and datePart % 100 = 78.
				int year = datePart / 10000;
				int month = datePart % 10000 / 100;
				// displayName must have at least 19 characters with digits at 4..11 and 13..18, or
				// substring or parseInt throws.
				photoDao.insertPhoto(dir, fileName,
						Integer.parseInt(displayName.substring(4, 12)),
						Integer.parseInt(displayName.substring(13, 19)), null,
						DateUtils.formatDate(dateUtils, year, month, datePart % 100),
						PhotoType.TypeLocation);
				// Sharing passes the full file path as message 1; otherwise message 0 carries a
				// text naming photoDir.
				if (shareAfterSave) {
					Message.obtain(activity.handler, 1, filePath).sendToTarget();
				} else {
					String successMessage = String.format(
							activity.getString(R.string.embellishphoto_save_success),
							App.photoDir);
					Message.obtain(activity.handler, 0, successMessage).sendToTarget();
				}
			} else {
				// Failure also uses message 0, so it is shown the same way as the success text.
				String failMessage = activity
						.getString(R.string.embellishphoto_save_fail);
				Message.obtain(activity.handler, 0, failMessage).sendToTarget();
			}
		}
	}
}
