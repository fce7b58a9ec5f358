/*
 * Binder for PuzzleTaskService. submitTask stores the task parcel, registerCallback sets the
 * progress listener, and updateStatus does the work: it stacks the photos from photoPaths into one
 * vertical image, draws the task's border on it, saves a JPEG in App.photoDir, records it in
 * PhotoDao and reports through the listener. The remaining interface methods are empty or return
 * null. updateStatus needs onStart to have set the paths and sizes and submitTask to have set
 * taskParcel.
 */
package com.um.youpai.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.RemoteException;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.border.BorderHandler;
import com.um.youpai.dao.PhotoDao;
import com.um.youpai.dao.PhotoType;
import com.um.youpai.mgr.PhotoTaskActivityPartStub;
import com.um.youpai.mgr.PhotoTaskParcel;
import com.um.youpai.mgr.PhotoTaskServiceCallBack;
import com.um.youpai.util.BitmapUtil;
import com.um.youpai.util.DateUtils;

import java.io.IOException;
import java.net.URISyntaxException;
import java.sql.Date;
import java.text.SimpleDateFormat;

class PuzzleTaskBinder extends PhotoTaskActivityPartStub {

	final PuzzleTaskService service;

	PuzzleTaskBinder(final PuzzleTaskService _ser) {
		service = _ser;
	}

	@Override
	public void registerCallback(final PhotoTaskServiceCallBack cb) {
		service.progressListener = cb;
	}

	@Override
	public void unregisterCallback(final PhotoTaskServiceCallBack cb) {
		// Clears the listener no matter which callback is passed.
		service.progressListener = null;
	}

	@Override
	public void clearTasks() {
	}

	@Override
	public PhotoTaskParcel fetchTask(final boolean showCancel) {
		return null;
	}

	@Override
	public void setPaused(final boolean isPause) {

	}

	@Override
	public void updateStatus(final int frameIndex, final boolean shareAfterSave) throws RemoteException {
		// Decoded on each call; every exit path below calls recycleBitmap, which recycles it.
		service.failBitmap = BitmapFactory.decodeResource(service.getResources(), R.drawable.photoload_fail);
		int photoImgCount = service.photoPaths.size();
		Bitmap paddingImg;
		int currHeight = 0;

		// First pass measures: each slot has itemSpace above and below and a width of itemWidth -
		// 2*itemSpace, with height set by the image's aspect ratio. Example: itemWidth 600,
		// itemSpace 10 gives imgSize 580; a 400x300 photo gets 300/400*580 = 435, rect
		// (10,10,590,445), and currHeight ends at 455.
		Rect[] rectList = new Rect[service.photoPaths.size()];
		for (int i = 0; i < photoImgCount; i++) {
			int imgSize = service.itemWidth - service.itemSpace * 2;
			// Each photo is loaded here for measuring and again in the drawing pass, and recycled
			// each time, so only one photo bitmap is held at once. Any load exception or
			// OutOfMemoryError reports code -1 with the failure text and aborts.
			try {
				paddingImg = BitmapUtil.loadBitmap(service, (String)service.photoPaths.get(i),
						service.itemWidth, service.itemHeight, null);
			} catch (URISyntaxException e) {
				e.printStackTrace();
				if (service.progressListener != null) {
					service.progressListener.onTaskUpdate(-1, 0, 0, shareAfterSave,
							service.getString(R.string.embellishphoto_save_fail));
				}
				service.recycleBitmap();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				if (service.progressListener != null) {
					service.progressListener.onTaskUpdate(-1, 0, 0, shareAfterSave,
							service.getString(R.string.embellishphoto_save_fail));
				}
				service.recycleBitmap();
				return;
			} catch (OutOfMemoryError e) {
				if (service.progressListener != null) {
					service.progressListener.onTaskUpdate(-1, 0, 0, shareAfterSave,
							service.getString(R.string.embellishphoto_save_fail));
				}
				service.recycleBitmap();
				return;
			}
			currHeight += service.itemSpace;
			if (paddingImg != null) {
				rectList[i] = new Rect(service.itemSpace, currHeight, service.itemWidth
						- service.itemSpace, currHeight + (int) ((float) paddingImg.getHeight()
						/ paddingImg.getWidth() * (imgSize)));
				currHeight += (int) ((float) paddingImg.getHeight() / paddingImg.getWidth() * (imgSize));
				paddingImg.recycle();
			} else {
				rectList[i] = new Rect(service.itemSpace, currHeight, service.itemWidth
						- service.itemSpace, currHeight + (int) ((float) service.failBitmap.getHeight()
						/ service.failBitmap.getWidth() * (imgSize)));
				currHeight += (int) ((float) service.failBitmap.getHeight() / service.failBitmap.getWidth() * (imgSize));
			}
			currHeight += service.itemSpace;
		}

		Paint backgroundPaint = new Paint();
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setDither(true);
		backgroundPaint.setFilterBitmap(true);
		Bitmap backgroundImg;
		try {
			// The canvas is itemWidth by the summed height; RGB_565 uses two bytes per pixel, and
			// running out of memory here is reported as a failure.
			backgroundImg = Bitmap.createBitmap(service.itemWidth, currHeight, Bitmap.Config.RGB_565);
		} catch (OutOfMemoryError e) {
			if (service.progressListener != null) {
				service.progressListener.onTaskUpdate(-1, 0, 0, shareAfterSave,
						service.getString(R.string.embellishphoto_save_fail));
			}
			service.recycleBitmap();
			return;
		}
		Canvas canvas = new Canvas(backgroundImg);
		backgroundPaint.setColor(Color.WHITE);
		// Fills the whole image white, so the spacing between photos shows as white.
		canvas.drawRect(new Rect(0, 0, service.itemWidth, currHeight), backgroundPaint);
		// Reused for every photo; only right and bottom are set, so left and top stay 0 and the
		// whole source is scaled into its slot.
		Rect srcRect = new Rect(0, 0, 0, 0);
		for (int i = 0; i < photoImgCount; i++) {
			try {
				paddingImg = BitmapUtil.loadBitmap(service, (String)service.photoPaths.get(i),
						service.itemWidth, service.itemHeight, null);
			} catch (URISyntaxException e) {
				e.printStackTrace();
				if (service.progressListener != null) {
					service.progressListener.onTaskUpdate(-1, 0, 0, shareAfterSave,
							service.getString(R.string.embellishphoto_save_fail));
				}
				service.recycleBitmap();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				if (service.progressListener != null) {
					service.progressListener.onTaskUpdate(-1, 0, 0, shareAfterSave,
							service.getString(R.string.embellishphoto_save_fail));
				}
				service.recycleBitmap();
				return;
			} catch (OutOfMemoryError e) {
				if (service.progressListener != null) {
					service.progressListener.onTaskUpdate(-1, 0, 0, shareAfterSave,
							service.getString(R.string.embellishphoto_save_fail));
				}
				service.recycleBitmap();
				return;
			}
			if (paddingImg != null) {
				srcRect.right = paddingImg.getWidth();
				srcRect.bottom = paddingImg.getHeight();
				canvas.drawBitmap(paddingImg, srcRect, rectList[i], backgroundPaint);
				paddingImg.recycle();
			} else {
				srcRect.right = service.failBitmap.getWidth();
				srcRect.bottom = service.failBitmap.getHeight();
				canvas.drawBitmap(service.failBitmap, srcRect, rectList[i], backgroundPaint);
			}
		}
		// The border is drawn over the finished stack, using the border info from the submitted
		// task.
		BorderHandler.drawBitmap8001OnCanvas(canvas, service.itemWidth, currHeight, service.taskParcel.getBorderInfo());
		String resultFileName;
		PhotoDao photoDB = PhotoDao.getInstance();
		// 添加进数据库
		long dateAdded = System.currentTimeMillis();
		// Both names format the same timestamp, so the display name equals the file name without
		// ".jpg".
		String displayName = formatFileName(dateAdded);
		resultFileName = String.format("%s/%s.jpg", App.photoDir, formatFileName(dateAdded));
		// Splits the path at its last slash into directory and file name for saveImage.
		String prePath = resultFileName.substring(0, resultFileName.lastIndexOf("/"));
		String end = resultFileName.substring(resultFileName.lastIndexOf("/") + 1, resultFileName.length());
		if (BitmapUtil
				.saveImage(service.getContentResolver(), displayName, dateAdded, null, prePath, end, backgroundImg, null,
						null, 85, Bitmap.CompressFormat.JPEG) != null) {
			DateUtils dateTool = new DateUtils();
			// Relies on the name pattern placing eight digits at characters 4 to 11 and six at 13
			// to 18. datePart is then split by division, e.g. 12345678 gives 1234, 56 and 78.
			int datePart = Integer.parseInt(displayName.substring(4, 12));
			int timePart = Integer.parseInt(displayName.substring(13, 19));
			photoDB.insertPhoto(prePath, end, datePart, timePart, null,
					DateUtils.formatDate(dateTool, datePart / 10000, datePart % 10000 / 100, datePart % 100),
					PhotoType.TypeLocation);
		} else {
			// A failed save is reported the same way as a failed load.
			if (service.progressListener != null) {
				service.progressListener.onTaskUpdate(-1, 0, 0, shareAfterSave,
						service.getString(R.string.embellishphoto_save_fail));
			}
			service.recycleBitmap();
			return;
		}
		// Code 0 marks success.
		if (service.progressListener != null) {
			// With shareAfterSave the caller receives the file path, otherwise a message naming the
			// photo directory.
			if (shareAfterSave) {
				service.progressListener.onTaskUpdate(0, 0, 0, shareAfterSave, resultFileName);
			} else {
				service.progressListener.onTaskUpdate(0, 0, 0, shareAfterSave,
						String.format(service.getString(R.string.embellishphoto_save_success), App.photoDir));
			}
		}
		service.recycleBitmap();
	}

	/**
	 * The pattern comes from a string resource; java.sql.Date is used only as the date value to
	 * format.
	 */
	private String formatFileName(long date) {
		Date dateTaken = new Date(date);
		SimpleDateFormat dateFormat = new SimpleDateFormat(service
				.getString(R.string.image_file_name_format));
		return dateFormat.format(dateTaken);
	}

	@Override
	public void retryTask(final PhotoTaskParcel task, final boolean showCancel) {
	}

	@Override
	public void setPriority(final int priority, final boolean showCancel) {
	}

	@Override
	public void removeTask(final PhotoTaskParcel task, final boolean showCancel) {
	}

	@Override
	public void removeStatus(final int id, final boolean showCancel) {
	}

	@Override
	public void setEnabled(final boolean showCancel) {

	}

	@Override
	public void submitTask(final PhotoTaskParcel task, final boolean showCancel) {
		service.taskParcel = task;
	}
}
