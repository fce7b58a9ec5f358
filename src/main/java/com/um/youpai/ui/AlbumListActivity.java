/*
 * Lets the user pick photos for a puzzle from image folders. onCreate queries MediaStore for image
 * paths newest first, groups them by parent folder into folderMap and shows the folders in a grid.
 * Tapping a folder opens AlbumPickPhotoActivity with that folder's paths and the current
 * selection. A returned selection rebuilds a row of thumbnails drawn from a fixed pool of nine
 * views. Confirming with at least two photos opens PuzzleActivity. A media broadcast receiver is
 * registered in onResume and removed in onPause, and free storage is checked on every resume.
 */
package com.um.youpai.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.image.ImageCache;
import com.um.youpai.common.AlbumFolderAdapter;
import com.um.youpai.util.AppConfig;
import com.um.youpai.util.BitmapUtil;
import com.um.youpai.util.StorageUtil;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class AlbumListActivity extends BaseActivity implements OnClickListener, OnItemClickListener {

	/**
	 * A pool of nine thumbnail views built in onCreate; each view sits in exactly one of these two
	 * lists, so their sizes always add up to nine.
	 */
	public ArrayList selectedViews;
	public ArrayList spareViews;

	private Dialog progressDialog = null;

	private AlbumFolderAdapter albumAdapter;

	private TableRow selectedRow;

	private TextView selectedText;

	/**
	 * Maps a display name (last path segment, padded with trailing spaces when names repeat) to
	 * the list of image paths in that folder; onItemClick looks it up with the tapped item's tag.
	 */
	private HashMap folderMap;

	private TextView tipsView;

	/**
	 * Guards onPause so the receiver is unregistered only when onResume actually registered it.
	 */
	private boolean receiverRegistered = false;

	public static RelativeLayout createSelectedItemView(Context context) {
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return (RelativeLayout) mInflater.inflate(R.layout.albumlist_selecteditem, null);
	}

	private void registerMediaReceiver() {
		IntentFilter iFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		iFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		iFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		iFilter.addAction(Intent.ACTION_MEDIA_CHECKING);
		iFilter.addDataScheme("file");
		registerReceiver(mediaReceiver, iFilter);
		receiverRegistered = true;
	}

	private BroadcastReceiver mediaReceiver = new AlbumListMediaReceiver(this);

	/** 按目录分组 */
	private void groupImagesByFolder(Cursor cursor, HashMap map, String appDir) {
		// Column lookup throws if DATA is missing; an empty cursor skips both loops and leaves map
		// unchanged.
		int idx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String preFolder = null;
		ArrayList<String> currentfolder = null;
		HashMap<String, ArrayList> groups = new HashMap<String, ArrayList>();
		if (cursor.getCount() > 0) {
			do {
				String path = cursor.getString(idx);
				int pos = path.lastIndexOf("/");
				// Here continue jumps to the do-while condition, so the cursor still advances past
				// skipped rows.
				if (path.startsWith(appDir) == true) {
					// 跳过应用自身目录下的文件
					continue;
				}
				// Needs a slash after index 0: "/sdcard/DCIM/Camera/a.jpg" has its last slash at
				// 19, giving folder "/sdcard/DCIM/Camera", while "/a.jpg" has pos 0 and is
				// dropped.
				if (pos > 0) {
					String folder = path.substring(0, pos);
					// Fast path for runs of rows from one folder. preFolder and currentfolder
					// change only when a new folder is created, so a row from an earlier folder is
					// appended through the groups lookup instead.
					if (folder.equals(preFolder)) {
						currentfolder.add(path);
					} else {
						if (groups.containsKey(folder)) {
							groups.get(folder).add(path);
						} else {
							currentfolder = new ArrayList<String>();
							currentfolder.add(path);
							groups.put(folder, currentfolder);
							preFolder = folder;
						}
					}
				}
			} while (cursor.moveToNext());
			Iterator<String> itor = groups.keySet().iterator();
			while (itor.hasNext()) {
				String folder = itor.next();
				// Keys use the last path segment, e.g. "/sdcard/DCIM/Camera" becomes "Camera". Each
				// further folder with the same name gets one more trailing space: "Camera ".
				int startIdx = folder.lastIndexOf("/") + 1;
				String folderName = folder.substring(startIdx, folder.length());
				// Collisions are checked against everything already in map, and HashMap iteration
				// order decides which same-named folder gets the extra spaces.
				while (map.containsKey(folderName) == true) {
					folderName = String.format("%s ", folderName);
				}
				map.put(folderName, groups.get(folder));
			}
		}
	}

	/** 如果空间不足，显示提示信息，并返回false，否则返回true。 */
	final boolean checkStorageSpace() {
		// Returns true only when free space is at least 1. Under 10 it still returns true but
		// warns with a toast, so a value of 5 gives a toast and true.
		boolean enableContinue = false;
		String message = null;
		int freeMb = StorageUtil.getFreeSpace();
		// The value -1 leads to a check of the external storage state to choose between the
		// preparing and no-storage messages, and -2 gives the access-failed message.
		if (freeMb == -1) {
			String status = Environment.getExternalStorageState();
			if (Environment.MEDIA_CHECKING.equals(status)) {
				message = getString(R.string.takephoto_preparing_sd);
			} else {
				message = getString(R.string.takephoto_no_storage);
			}
		} else if (freeMb == -2) {
			message = getString(R.string.takephoto_access_sd_fail);
		} else if (freeMb < 1) {
			message = getString(R.string.takephoto_not_enough_space);
		} else {
			if (freeMb < 10) {
				showToast(getString(R.string.takephoto_few_space), true);
			}
			enableContinue = true;
		}
		// Any previous dialog is cancelled first, so at most one storage dialog is open; a passing
		// check also clears it.
		if (message != null) {
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			progressDialog = StorageUtil.createDialog(this, message, true, false);
		} else {
			if (progressDialog != null) {
				progressDialog.cancel();
				progressDialog = null;
			}
		}
		return enableContinue;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 covers both AlbumPickPhotoActivity and PuzzleActivity. A result of OK
		// rebuilds the selection, 1 forwards the returned list to PuzzleActivity, and 9 closes
		// this screen.
		if (requestCode == 0) {
			if (resultCode == Activity.RESULT_OK) {
				// All current thumbnails go back to the pool before the returned list is laid out;
				// the list must hold at most nine names, the size of the pool.
				selectedRow.removeAllViews();
				spareViews.addAll(selectedViews);
				selectedViews.clear();
				ArrayList<String> selected = data.getStringArrayListExtra("selected");
				ImageCache cache = ImageCache.getInstance();
				// Thumbnails are two fifths of the screen's short side wide with a 4:3 shape: a
				// short side of 720 gives 288 by 216.
				int width = (int) (App.screenShortSide * 2 / 5.0f);
				int height = (int) (width * 3.0f / 4);
				for (String name : selected) {
					RelativeLayout layout = (RelativeLayout) spareViews.remove(0);
					layout.setTag(name);
					ImageView viewImage = (ImageView) layout.findViewById(R.id.albumlist_selecteditem_image);
					Bitmap bmp = cache.get(name);
					// On a cache miss the image is decoded at thumbnail size. A failed decode is
					// only printed, leaving bmp null so the view shows no image, and only
					// successful decodes are cached.
					if (bmp == null) {
						try {
							bmp = BitmapUtil.decodeBitmap(getApplicationContext(), name, width, height, null);
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (URISyntaxException e) {
							e.printStackTrace();
						}
						if (bmp != null) {
							cache.put(bmp, name);
						}
					}
					viewImage.setImageBitmap(bmp);
					selectedRow.addView(layout);
					selectedViews.add(layout);
				}
				// Shows the selected count and the remaining slots out of nine, for example 3 and
				// 6.
				selectedText.setText(String.format(getString(R.string.mokaalbum_pick_photo_tip), selectedViews.size(),
						9 - selectedViews.size()));
				// 少于两张的警告
				tipsView.setVisibility(selectedViews.size() < 2 ? View.VISIBLE : View.INVISIBLE);
			} else if (resultCode == 1) {
				ArrayList<String> selected = data.getStringArrayListExtra("selected");
				Intent intent = new Intent(getApplicationContext(), PuzzleActivity.class);
				intent.putStringArrayListExtra("selected", selected);
				startActivityForResult(intent, 0);
			} else if (resultCode == 9) {
				finish();
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.topBackBtn:
			finish();
			break;
		case R.id.topConfrimBtn:
			// With fewer than two photos the confirm button does nothing. The paths come from the
			// tags set in onActivityResult, and this start requests no result.
			if (selectedViews.size() >= 2) {
				ArrayList<String> selected = new ArrayList<String>();
				for (RelativeLayout layout : (ArrayList<RelativeLayout>) selectedViews) {
					selected.add((String) layout.getTag());
				}
				Intent intent = new Intent(getApplicationContext(), PuzzleActivity.class);
				intent.putStringArrayListExtra("selected", selected);
				startActivity(intent);
			}
			break;
		// Any other view reaching this listener is a pooled thumbnail, since onCreate gives each
		// one this listener; tapping it deselects the photo and returns the view to the pool.
		default:
			selectedRow.removeView(view);
			selectedViews.remove(view);
			spareViews.add((RelativeLayout) view);
			selectedText.setText(String.format(getString(R.string.mokaalbum_pick_photo_tip), selectedViews.size(),
					9 - selectedViews.size()));
			// The selection only shrinks here, so the tip is only ever shown, never hidden.
			if (selectedViews.size() < 2) {
				tipsView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, so this order has to be kept.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.albumlist_activity);

		Button backButton = ((Button) findViewById(R.id.topBackBtn));
		backButton.setOnClickListener(this);
		Button finishButton = (Button) findViewById(R.id.topConfrimBtn);
		finishButton.setOnClickListener(this);
		finishButton.setText(getString(R.string.puzzle_albume));
		((TextView) findViewById(R.id.topText)).setText(getString(R.string.puzzle_albume_title));
		folderMap = new HashMap();
		selectedRow = (TableRow) findViewById(R.id.albumlist_selected_content);
		selectedText = (TextView) findViewById(R.id.albumlist_selected_text);
		tipsView = (TextView) findViewById(R.id.albumlist_tips_textview);
		selectedText.setText(String.format(getString(R.string.mokaalbum_pick_photo_tip), 0, 9));

		selectedViews = new ArrayList(9);
		spareViews = new ArrayList(9);
		String[] columns = { MediaStore.Images.Media.DATA };
		// Sorted by date_modified descending, so each folder's path list comes out newest first. A
		// null cursor leaves folderMap empty and the grid shows no folders.
		Cursor cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				"date_modified desc");
		if (cursor != null) {
			startManagingCursor(cursor);
			groupImagesByFolder(cursor, folderMap, App.appDir);
		}
		albumAdapter = new AlbumFolderAdapter(getApplicationContext(), folderMap);
		GridView listview = (GridView) findViewById(R.id.albumlist_listview);
		listview.setVerticalSpacing(15);
		listview.setOnItemClickListener(this);
		listview.setAdapter(albumAdapter);
		// Fills the pool with all nine thumbnail views up front; later selections only move views
		// between the two lists.
		for (int i = 0; i < 9; i++) {
			RelativeLayout layout = createSelectedItemView(getApplicationContext());
			layout.setOnClickListener(this);
			spareViews.add(layout);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
		// Lists and map are emptied and nulled after super.onDestroy, so no callback on this
		// instance may touch them afterwards.
		this.selectedViews.clear();
		this.selectedViews = null;
		this.spareViews.clear();
		this.spareViews = null;
		this.folderMap.clear();
		this.folderMap = null;
		this.selectedRow.removeAllViews();
		this.albumAdapter.release();
		this.mediaReceiver = null;
		System.gc();
		if (AppConfig.traceEnabled) {
			// Native heap bytes divided twice by 1024 give megabytes: 3145728 bytes logs as 3.0MB.
			Log.d("AlbumListActivity-onDestroy", Thread.currentThread().getId() + " Size:"
					+ Debug.getNativeHeapAllocatedSize() / 1024f / 1024 + "MB");
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent intent = new Intent(getApplicationContext(), AlbumPickPhotoActivity.class);
		// The folder's path list travels under the "CHOICE_MODE" key, the display name under
		// "folder", and the current selection under "selected"; request code 0 routes the result
		// to onActivityResult.
		intent.putStringArrayListExtra("CHOICE_MODE", (ArrayList) folderMap.get(view.getTag()));
		intent.putExtra("folder", (String) view.getTag());
		ArrayList<String> selectedList = new ArrayList(selectedViews.size());
		for (RelativeLayout layout : (ArrayList<RelativeLayout>) selectedViews) {
			selectedList.add((String) layout.getTag());
		}
		intent.putStringArrayListExtra("selected", selectedList);
		startActivityForResult(intent, 0);
		return;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is consumed by returning true, so keys other than back get no default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unregistering in onPause pairs with registering in onResume, so the receiver is active
		// only while the screen is in the foreground.
		if (this.receiverRegistered) {
			unregisterReceiver(this.mediaReceiver);
			this.receiverRegistered = false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		registerMediaReceiver();
		// The return value is ignored here; the check runs only to show or clear the storage
		// dialog for the current state.
		checkStorageSpace();
		if (AppConfig.traceEnabled) {
			Log.d("AlbumListActivity-onResume", Thread.currentThread().getId() + " Size:"
					+ Debug.getNativeHeapAllocatedSize() / 1024f / 1024 + "MB");
		}
	}
}
