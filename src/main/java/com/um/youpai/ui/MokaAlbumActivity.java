/*
 * Shows the user's photos as a day-by-day time list and as event albums, with a slide-out panel
 * for jumping to a date heading or importing from an image folder. onCreate wires the views and
 * selects the time tab through tabClickListener. onWindowFocusChanged checks storage and, while
 * the static needRefresh is set, posts scanTask or an empty-album message to uiHandler. loadAlbum
 * reads every PhotoDao row, groups rows by day into a TimeAlbumAdapter, fills sectionTitles for
 * the side list and posts msgDataReady. Ids of rows whose files are gone collect in
 * pendingDeleteIds; deletePendingPhotos removes them, and runs at the start of loadAlbum and in
 * onPause unless suppressSave is set.
 */
package com.um.youpai.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.um.widget.ChoiceDialog;
import com.um.widget.CommonDialog;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.common.AlbumGroupAdapter;
import com.um.youpai.common.FileWatcher;
import com.um.youpai.common.ItemClickListener;
import com.um.youpai.common.TimeAlbumAdapter;
import com.um.youpai.common.OptionListAdapter;
import com.um.youpai.common.YearGroupAdapter;
import com.um.youpai.dao.EventAlbumDao;
import com.um.youpai.dao.PhotoDao;
import com.um.youpai.dao.PhotoType;
import com.um.youpai.dao.TimeLineDao;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.mgr.PhotoGroup;
import com.um.youpai.mgr.PhotoInfo;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.album.model.AlbumInfo;
import com.um.youpai.request.GetEventListRequest;
import com.um.youpai.util.AppConfig;
import com.um.youpai.util.PathConfig;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.StorageUtil;
import com.um.youpai.util.UsageReporter;

import java.io.File;
import java.io.FilenameFilter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TimeZone;

public class MokaAlbumActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
		ItemClickListener {
	/**
	 * Static, so it is shared by every instance. initState and deletePendingPhotos set it;
	 * onWindowFocusChanged and loadAlbum clear it.
	 */
	public static boolean needRefresh = true;
	/**
	 * Taken once per class load from IdGenerator and passed to every GetEventListRequest this
	 * class enqueues.
	 */
	private final static int requestId = IdGenerator.nextId();
	ImageButton moreButton, timeTabButton, intelligentTabButton, eventTabButton;
	/**
	 * When true, onPause skips deletePendingPhotos, so queued missing-photo ids stay in the
	 * database.
	 */
	boolean suppressSave;
	// 页面3个标签对应的内容，方便显示隐藏
	ListView timeFlowView, eventFlowView, sideTimeList;
	GridView intelligentGridView;
	private RelativeLayout moreLayout;
	// 单击照片时将指定URL传到下个界面
	private String pendingUrl;
	private ImageView eventTipView;
	// 当前点选的张相册位置
	private int selectedEventPosition;
	TimeAlbumAdapter timeAdapter;
	AlbumGroupAdapter eventAdapter;
	int currentTab;
	PhotoDao photoDb;
	private ListView sideChoiceList;
	String cameraDir;
	private BroadcastReceiver mediaReceiver = new MediaStateReceiver(this);
	private Dialog tipDialog;
	/**
	 * Ids of PhotoDao rows whose image file no longer exists. loadAlbum and onItemClick3 add to
	 * it, and deletePendingPhotos drains it.
	 */
	private ArrayList pendingDeleteIds;
	private boolean receiverRegistered;
	int sessionId;
	/**
	 * Set when a tap opens PhotoViewActivity, so that further taps are ignored. It is cleared when
	 * the window loses focus, or at once if the file turns out to be missing.
	 */
	private boolean busy;
	/**
	 * The same list backs the YearGroupAdapter of sideTimeList. loadAlbum clears it and refills it
	 * with a year heading and month-day headings in adapter order.
	 */
	ArrayList sectionTitles;
	ImportFilesTask loadTask;
	// 保存目录名称与目录下图片的对应关系
	HashMap folderMap;
	private final String thumbCleanKey = "clean_timealbum_thumb";
	private final String firstUseKey = "first_use_album";
	/**
	 * Message codes for uiHandler. onDestroy removes each of these four before dropping the
	 * handler.
	 */
	private final int msgDataReady = 333, msgUpdate = 334, msgEmpty = 335, msgSync = 336;
	/**
	 * The L on the last factor makes the product long. 30*24*3600 is 2,592,000 as an int, and
	 * times 1000L gives 2,592,000,000, which would overflow an int (max 2,147,483,647).
	 */
	private final long maxAgeMillis = 30 * 24 * 3600 * 1000L;
	private FileWatcher storageWatcher;
	/**
	 * Both the handler and the runnable hold this activity. onDestroy removes their queued work
	 * and then nulls them.
	 */
	Handler uiHandler = new AlbumHandler(this);
	Runnable scanTask = new CacheCleanStarter(this);

	/**
	 * Whatever id is passed, this first switches the page to the event tab: the time list and grid
	 * are hidden, the event list is shown, and the event button gets its pressed image. Event
	 * albums are loaded only when the adapter is null or empty.
	 */
	void showTab(int id) {
		currentTab = R.id.mokaAlbum_EventPhotoButton;
		moreButton.setVisibility(View.INVISIBLE);
		eventTabButton.setImageResource(R.drawable.img_moka_album_event_pressed);
		timeFlowView.setVisibility(View.INVISIBLE);
		eventFlowView.setVisibility(View.VISIBLE);
		intelligentGridView.setVisibility(View.INVISIBLE);
		if (eventAdapter == null || eventAdapter.getCount() == 0) {
			loadEventAlbums();
		}
		// Resets the image of the button matching id to its indicator selector. For the event id,
		// this replaces the pressed image set above.
		switch (id) {
		case R.id.mokaAlbum_TimePhotoButton:
			timeTabButton.setImageResource(R.drawable.tab_indicator_img_moka_album_time);
			break;
		case R.id.mokaAlbum_IntelligentPhotoButton:
			intelligentTabButton.setImageResource(R.drawable.tab_indicator_img_moka_album_intelligent);
			break;
		case R.id.mokaAlbum_EventPhotoButton:
			eventTabButton.setImageResource(R.drawable.tab_indicator_img_moka_album_event);
			break;
		}
		/***
		 * 统计事例相册TOP按钮点击数
		 */
		UsageReporter.countUsageByResource(getApplicationContext(), ReportType.ReportType_ActionAlbum_UseCnt, R.string.ActionAblum_use, null);
	}

	/**
	 * Runs pending deletions first, so rows already known to be missing are gone before the query.
	 * It then rebuilds timeAdapter and sectionTitles from scratch, releasing the old adapter.
	 */
	void loadAlbum(Dialog dialog) {
		deletePendingPhotos();
		needRefresh = false;
		Cursor cursor = photoDb.queryAll();
		int photoCount = cursor.getCount();
		startManagingCursor(cursor);
		// 新增删除缩放等情况的File监听回调
		if (storageWatcher == null) {
			File rootDir = Environment.getExternalStorageDirectory();
			storageWatcher = new FileWatcher(rootDir.getAbsolutePath());
			storageWatcher.setListener(new FileScanListener(this));
			storageWatcher.startWatching();
		}

		sectionTitles.clear();
		if (timeAdapter != null) {
			timeAdapter.release();
		}
		timeAdapter = new TimeAlbumAdapter(getApplicationContext(), pendingDeleteIds, timeFlowView.getMeasuredWidth());
		long currTime = System.currentTimeMillis();
		DateFormat df = new SimpleDateFormat("yyyyMMdd");
		df.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		// The date is formatted as a yyyyMMdd integer. Dividing by 10000 gives the year, the
		// remainder divided by 100 gives the month, and the remainder modulo 100 gives the day.
		int todayDate = Integer.parseInt(df.format(new Date(currTime)));
		int todayYear = todayDate / 10000;
		int todayMonth = (todayDate % 10000) / 100;
		int todayDay = (todayDate % 10000) % 100;
		if (photoCount != 0) {
			int date;
			int dateValue;
			// 构造默认Group保证游标第一条数据被加入Group中
			PhotoGroup group = new PhotoGroup(getApplicationContext(), 0, 0, 0, "");
			// The do-while reads the current row before moving. It therefore relies on queryAll
			// returning a cursor already on its first row whenever photoCount is non-zero.
			do {
				date = cursor.getInt(1);
				dateValue = cursor.getInt(2);
				// 拆分游标日期
				int year = date / 10000;
				int month = (date % 10000) / 100;
				int day = (date % 10000) % 100;
				// Column 1 holds a packed yyyyMMdd date. A new group starts whenever year, month
				// or day differs from the previous row's, so one day forms a single group only if
				// its rows arrive consecutively.
				if (group.year != year || group.month != month || group.day != day) {
					// Group不一致时需要添加新的Group至adapter中
					if (group.year != year) {
						sectionTitles.add(year + getString(R.string.mokaalbum_year));
					}
					group = new PhotoGroup(getApplicationContext(), year, month, day, "");
					timeAdapter.addGroup(group);
					sectionTitles.add(String.format(getString(R.string.mokaalbum_month_day), month, day));
				}

				// Column 0 is the row id. Columns 4 and 3, joined by a slash, form the file path
				// checked just below. Column 7 is a PhotoType code.
				group.addItem(cursor.getInt(0), cursor.getInt(8), dateValue, cursor.getString(3), cursor.getString(4), cursor.getString(6),
						PhotoType.fromCode(cursor.getInt(7)));
				File f = new File(cursor.getString(4) + "/" + cursor.getString(3));
				if (!f.exists()) {
					pendingDeleteIds.add(cursor.getInt(0));
				}
			} while (cursor.moveToNext());
			// After the last real group, one more group with an all-zero date is added to the
			// adapter.
			group = new PhotoGroup(getApplicationContext(), 0, 0, 0, "");
			timeAdapter.addGroup(group);
		}
		// arg1 carries the row count and obj carries the caller's dialog, for AlbumHandler to use.
		Message.obtain(uiHandler, msgDataReady, photoCount, 0, dialog).sendToTarget();
	}

	/**
	 * Groups MediaStore image paths by parent directory into folders, keyed by the directory's
	 * last path segment. Paths under appDir, and paths whose only slash is at index 0 or that have
	 * none, are skipped. Inside the do-while, continue still reaches moveToNext.
	 */
	private void groupFoldersByDir(Cursor cursor, HashMap folders, String appDir) {
		ArrayList<String> tmpPaths = null;
		int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		HashMap<String, ArrayList<String>> tmpFolders = new HashMap<String, ArrayList<String>>();
		if (cursor.getCount() > 0) {
			String lastDir = null;
			do {
				String itemPath = cursor.getString(dataColumn);
				int dirEndIndex = itemPath.lastIndexOf("/");
				if (itemPath.startsWith(appDir) || dirEndIndex <= 0) {
					continue;
				}
				String currentDir = itemPath.substring(0, dirEndIndex);
				// lastDir and tmpPaths always refer to the most recently created directory list,
				// so runs of images from one directory append without a map lookup.
				if (currentDir.equals(lastDir)) {
					tmpPaths.add(itemPath);
				} else if (tmpFolders.containsKey(currentDir)) {
					tmpFolders.get(currentDir).add(itemPath);
				} else {
					tmpPaths = new ArrayList<String>();
					tmpPaths.add(itemPath);
					tmpFolders.put(currentDir, tmpPaths);
					lastDir = currentDir;
				}
			} while (cursor.moveToNext());
			Set<String> keySet = tmpFolders.keySet();
			for (String fpath : keySet) {
				String fname = fpath.substring(fpath.lastIndexOf("/") + 1, fpath.length());
				// Two directories with the same last segment would collide, so the later one gets
				// a trailing space. For example, /a/Camera and /b/Camera become "Camera" and
				// "Camera ".
				if (folders.containsKey(fname)) {
					fname = String.format("%s ", fname);
				}
				folders.put(fname, tmpFolders.get(fpath));
			}
		}
	}

	/**
	 * Adds only the plain files directly inside dir; it does not recurse. With no pathFilter,
	 * every file is added and folderFilter is ignored. With both filters, both must accept.
	 * folderFilter is given the file's parent, which is dir itself.
	 */
	public static void listFilesFiltered(File dir, ArrayList list, FilenameFilter pathFilter, FilenameFilter folderFilter) {
		if (dir != null && dir.exists() && list != null) {
			File[] files = dir.listFiles();
			// listFiles returns null when dir is not a directory or cannot be read.
			if (files == null) {
				return;
			}
			for (int i = 0; i < files.length; i++) {
				if (!files[i].isDirectory()) {
					if (pathFilter == null) {
						list.add(files[i]);
					} else if (folderFilter != null) {
						if (pathFilter.accept(dir, files[i].getName())
								&& folderFilter.accept(files[i].getParentFile(), files[i].getParentFile().getName())) {
							list.add(files[i]);
						}
					} else {
						if (pathFilter.accept(dir, files[i].getName())) {
							list.add(files[i]);
						}
					}
				}
			}
		}
	}

	/**
	 * Shows a waiting dialog and loads the locally stored albums. If any exist, their photos are
	 * requested. A server request for the event list is then always enqueued, carrying the stored
	 * albums and the account's id, with AlbumLoadCallback receiving the reply.
	 */
	private void loadEventAlbums() {
		showDialog(getString(R.string.waitting));
		EventAlbumDao dao = new EventAlbumDao();
		ArrayList albums = dao.loadAll();
		if (albums.size() > 0) {
			requestEventPhotos(albums);
		}
		GetEventListRequest request = new GetEventListRequest(requestId, new AlbumLoadCallback(this), albums,
				App.getInstance().getAccount().getUmId(), 200, 1325347200000L, 1);
		RequestManager.getInstance().enqueue(request);
	}

	private void initState() {
		pendingDeleteIds = new ArrayList();
		needRefresh = true;
		busy = true;
		sessionId = IdGenerator.nextId();
		receiverRegistered = false;
		busy = false;
		suppressSave = false;
		// Builds <external storage>/DCIM/Camera.
		cameraDir = String.format("%s/%s/Camera", Environment.getExternalStorageDirectory().getAbsolutePath(), Environment.DIRECTORY_DCIM);
	}

	final void enterFullscreen() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		eventTipView.setVisibility(View.VISIBLE);
	}

	final void showEventEmptyDialog() {
		eventTipView.setVisibility(View.GONE);
		// Before the dialog opens, the tip image is hidden. ArrangeDialogListener receives the
		// button presses.
		final CommonDialog dialog = new CommonDialog(MokaAlbumActivity.this, true);
		Resources resources = getResources();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(resources.getString(R.string.mokaalbum_eventalbum_empty));
		dialog.setLeftButtonText(resources.getString(R.string.ok));
		dialog.setRightButtonText(resources.getString(R.string.cancel));
		dialog.setButtonFlags(6);
		dialog.setListener(new ArrangeDialogListener(this));
		dialog.show();
	}

	/**
	 * Returns false and shows a tip dialog when StorageUtil reports -1 (no storage, or still being
	 * checked), -2 (access failed) or any value below 1. The dialog is kept in tipDialog so that a
	 * later passing check can cancel it.
	 */
	final boolean checkStorage() {
		String tip = null;
		int freeSize = StorageUtil.getFreeSpace();
		if (freeSize == -1) {
			String state = Environment.getExternalStorageState();
			tip = Environment.MEDIA_CHECKING.equals(state) ? getString(R.string.takephoto_preparing_sd) : getString(R.string.takephoto_no_storage);
		} else if (freeSize == -2) {
			tip = getString(R.string.takephoto_access_sd_fail);
		} else if (freeSize < 1) {
			tip = getString(R.string.takephoto_not_enough_space);
		}
		boolean canContinue;
		if (tip != null) {
			tipDialog = StorageUtil.createDialog(this, tip, true, false);
			canContinue = false;
		} else {
			if (tipDialog != null) {
				tipDialog.cancel();
				tipDialog = null;
			}
			canContinue = true;
		}
		return canContinue;
	}

	private void registerMediaReceiver() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		filter.addAction(Intent.ACTION_MEDIA_CHECKING);
		// Media broadcasts carry a file: URI. A filter with no data scheme matches only intents
		// without data, so without this line none of these actions would be received.
		filter.addDataScheme("file");
		registerReceiver(mediaReceiver, filter);
		// The flag lets onPause unregister exactly once per registration.
		receiverRegistered = true;
	}

	/**
	 * Deletes all queued ids inside one transaction and sets needRefresh, so the next focus gain
	 * reloads the album.
	 */
	public void deletePendingPhotos() {
		if (pendingDeleteIds.size() > 0) {
			MokaAlbumActivity.needRefresh = true;
			photoDb.beginTransaction();
			for (Iterator ite = pendingDeleteIds.iterator(); ite.hasNext();) {
				photoDb.deleteById((Integer) ite.next());
			}
			photoDb.commitTransaction();
		}
		pendingDeleteIds.clear();
	}

	@Override
	public void onItemClick3(View view, int groupPosition, int childPosition) {
		if (busy) {
			return;
		}
		String action = getIntent().getAction();
		if (timeFlowView.isShown()) {
			PhotoInfo info = (PhotoInfo) view.getTag();
			if (info != null) {
				if (info.selected) {
					if (action == null) {
						busy = true;
						File file = new File(info.path + "/" + info.thumbPath);
						// A missing file queues its row for deletion, clears busy so taps work
						// again, and shows an error dialog instead of opening the viewer.
						if (file.exists()) {
							Intent intent = new Intent(getApplicationContext(), PhotoViewActivity.class);
							intent.putExtra("CHOICE_MODE", info.parentId);
							startActivity(intent);
						} else {
							pendingDeleteIds.add(info.parentId);
							busy = false;
							CommonDialog dialog = new CommonDialog(this, false);
							dialog.setCancelable(false);
							dialog.setMessage(getResources().getString(R.string.mokaalbum_error_photo));
							dialog.setButtonFlags(2);
							dialog.setLeftButtonText(getResources().getString(R.string.ok));
							dialog.show();
							return;
						}
					} else {
						pendingUrl = info.path + "/" + info.thumbPath;
					}
				} else if (AppConfig.traceEnabled) {
					Log.e("PhotoBase not exist", info.path + "/" + info.thumbPath);
				}
			}
		} else if (eventFlowView.isShown()) {
			if (action == null) {
				Intent intent = new Intent(getApplicationContext(), EventAlbumListActivity.class);
				// The position is remembered so that onActivityResult request 100 knows which
				// album to trim.
				selectedEventPosition = groupPosition;
				intent.putExtra("CHOICE_MODE", (AlbumInfo) eventAdapter.getItem(groupPosition));
				intent.putExtra("position", childPosition);
				startActivityForResult(intent, 100);
			} else {
				AlbumInfo album = (AlbumInfo) eventAdapter.getItem(groupPosition);
				pendingUrl = album.items.get(childPosition).path;
			}
		}
		// Loads whenever pendingUrl is non-null. ImageSelectCallback receives the loaded image.
		if (pendingUrl != null) {
			Bundle bd = new Bundle();
			bd.putString("reqUrl", pendingUrl);
			bd.putString("savaDir", PathConfig.saveDir);
			bd.putParcelable("defaultImg", null);
			ImageLoader.getInstance().load(bd, new ImageSelectCallback(this));
		}
	}

	public void requestEventPhotos(ArrayList events) {
		TimeLineDao manager = new TimeLineDao();
		// The same events list goes both to the load task and to SelectionFilterCallback.
		manager.submitLoadTask("t_p", events, 0, new SelectionFilterCallback(this, events));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Tab button ids double as request codes. A RESULT_OK for any of them switches tabs
		// through showTab.
		switch (requestCode) {
		case R.id.mokaAlbum_TimePhotoButton:
		case R.id.mokaAlbum_IntelligentPhotoButton:
		case R.id.mokaAlbum_EventPhotoButton:
			if (resultCode == RESULT_OK) {
				showTab(requestCode);
			}
			break;
		default:
			break;
		}

		// For this request code, showTab runs without checking resultCode.
		if (requestCode == R.id.common_dialog_button_left) {
			showTab(requestCode);
		}
		/***
		 * 事件相册删除功能
		 */
		else if (requestCode == 100 && resultCode == RESULT_OK) {
			// The extra lists the ranks of photos removed in EventAlbumListActivity. Each rank
			// removes only the first matching photo. For example, ranks [2,5] applied to items
			// ranked 1,2,5 leave only 1, and an album left empty is removed from the adapter.
			ArrayList<Integer> ranks = data.getIntegerArrayListExtra("CHOICE_MODE");
			AlbumInfo info = (AlbumInfo) eventAdapter.getItem(selectedEventPosition);
			for (Integer rank : ranks) {
				Iterator ite = info.items.iterator();
				while (ite.hasNext()) {
					if (((com.um.youpai.album.model.PhotoInfo) ite.next()).rank == rank.intValue()) {
						ite.remove();
						break;
					}
				}
			}
			if (info.items.size() == 0) {
				eventAdapter.removeGroup(info);
			}
			eventAdapter.notifyDataSetChanged();
			selectedEventPosition = -1;
		}
	}

	@Override
	public void onClick(View view) {
		// Opening the panel is done only from the more button. Closing it here, in onItemClick,
		// onKeyDown and onTouch uses the same four-step reset, and those places need to stay in
		// step.
		switch (view.getId()) {
		case R.id.mokaAlbum_back:
			finish();
			break;
		case R.id.mokaAlbum_more:
			if (!moreLayout.isShown()) {
				moreLayout.setVisibility(View.VISIBLE);
				moreButton.setImageResource(R.drawable.img_moka_album_more_pressed);
			} else {
				moreLayout.setVisibility(View.INVISIBLE);
				sideChoiceList.setVisibility(View.VISIBLE);
				sideTimeList.setVisibility(View.INVISIBLE);
				moreButton.setImageResource(R.drawable.selector_img_moka_album_more);
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mokaalbum_activity);
		initState();
		// 设置顶部
		findViewById(R.id.mokaAlbum_back).setOnClickListener(this);
		moreButton = (ImageButton) findViewById(R.id.mokaAlbum_more);
		moreButton.setOnClickListener(this);

		// 处理数据
		photoDb = PhotoDao.getInstance();

		// 标签被选中时对应的模块显示
		timeFlowView = (ListView) findViewById(R.id.mokaAlbum_TimePhotoFlowView);
		eventFlowView = (ListView) findViewById(R.id.mokaAlbum_EventPhotoFlowView);
		intelligentGridView = (GridView) findViewById(R.id.mokaAlbum_IntelligentPhotoGridView);
		timeFlowView.setHorizontalFadingEdgeEnabled(false);
		timeFlowView.setVerticalFadingEdgeEnabled(false);
		eventFlowView.setHorizontalFadingEdgeEnabled(false);
		eventFlowView.setVerticalFadingEdgeEnabled(false);
		intelligentGridView.setHorizontalFadingEdgeEnabled(false);
		intelligentGridView.setVerticalFadingEdgeEnabled(false);
		eventTipView = (ImageView) findViewById(R.id.mokaAlbum_event_tip);

		// 标签处理
		timeTabButton = (ImageButton) findViewById(R.id.mokaAlbum_TimePhotoButton);
		// tabClickListener is a field initializer, so it is already set before onCreate runs even
		// though it is declared further down.
		timeTabButton.setOnClickListener(tabClickListener);
		intelligentTabButton = (ImageButton) findViewById(R.id.mokaAlbum_IntelligentPhotoButton);
		intelligentTabButton.setOnClickListener(tabClickListener);
		eventTabButton = (ImageButton) findViewById(R.id.mokaAlbum_EventPhotoButton);
		eventTabButton.setOnClickListener(tabClickListener);
		// Selecting the time tab here sets up the page's initial tab.
		tabClickListener.onClick(timeTabButton);

		// 初始化右侧按钮展开后的布局及列表
		moreLayout = (RelativeLayout) findViewById(R.id.mokaAlbum_MoreLayout);
		sideChoiceList = (ListView) findViewById(R.id.mokaAlbum_SideChoiceListView);
		sideTimeList = (ListView) findViewById(R.id.mokaAlbum_SideTimeListView);
		sectionTitles = new ArrayList();
		sideTimeList.setAdapter(new YearGroupAdapter(getApplicationContext(), sectionTitles));
		sideChoiceList.setAdapter(new OptionListAdapter(getApplicationContext()));
		sideTimeList.setOnItemClickListener(this);
		sideChoiceList.setOnItemClickListener(this);
		moreLayout.setOnTouchListener(this);
		eventTipView.setOnClickListener(new FullscreenClickListener(this));
		/***
		 * 统计时间相册TOP按钮点击数
		 */
		UsageReporter.countUsageByResource(getApplicationContext(), ReportType.ReportType_TimeAlbum_UseCnt, R.string.TimeAlbum_use, null);
	}

	@Override
	protected void onDestroy() {
		// tipDialog is cancelled both before and after the watcher is stopped; the second check
		// finds it null unless something set it in between.
		super.onDestroy();
		if (tipDialog != null) {
			tipDialog.cancel();
			tipDialog = null;
		}

		timeFlowView.removeAllViewsInLayout();
		if (timeAdapter != null) {
			timeAdapter.release();
			timeAdapter = null;
		}

		eventFlowView.removeAllViewsInLayout();
		if (eventAdapter != null) {
			eventAdapter.release();
			eventAdapter = null;
		}
		photoDb = null;
		pendingDeleteIds.clear();
		pendingDeleteIds = null;
		// 避免内存泄露
		if (storageWatcher != null) {
			storageWatcher.stopWatching();
			storageWatcher = null;
		}
		if (tipDialog != null) {
			tipDialog.cancel();
			tipDialog = null;
		}
		uiHandler.removeMessages(msgDataReady);
		uiHandler.removeMessages(msgUpdate);
		uiHandler.removeMessages(msgEmpty);
		uiHandler.removeMessages(msgSync);
		uiHandler.removeCallbacks(scanTask);
		scanTask = null;
		uiHandler = null;
		mediaReceiver = null;
		if (loadTask != null) {
			// Passing true lets the running import task be interrupted.
			loadTask.cancel(true);
			loadTask = null;
		}
		if (AppConfig.traceEnabled) {
			// Converts native heap bytes to megabytes by dividing by 1048576.
			Log.d("TimeAlbumActivity-onDestroy", Thread.currentThread().getId() + " Size:" + (Debug.getNativeHeapAllocatedSize() / 1048576.0F)
					+ "MB");
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// While the choice list shows, position 0 swaps it for the date list. Any other position
		// closes the panel and opens the folder import dialog.
		if (sideChoiceList.isShown()) {
			if (position == 0) {
				sideChoiceList.setVisibility(View.INVISIBLE);
				sideTimeList.setVisibility(View.VISIBLE);
				/***
				 * 更新点击数
				 */
				UsageReporter
						.countUsageByResource(getApplicationContext(), ReportType.ReportType_TimeAlbum_UseCnt, R.string.TimeAlbum_search, null);
				return;
			}
			moreLayout.setVisibility(View.INVISIBLE);
			sideChoiceList.setVisibility(View.VISIBLE);
			sideTimeList.setVisibility(View.INVISIBLE);
			moreButton.setImageResource(R.drawable.selector_img_moka_album_more);
			// folderMap is built once per activity and then reused, so images added later do not
			// show up until the activity is created again.
			if (folderMap == null) {
				folderMap = new HashMap<String, ArrayList<String>>();
				String[] cols = new String[] { MediaStore.Images.Media.DATA };
				// Rows come newest-modified first, so the first path kept for each folder is its
				// most recently modified image, and it serves as the thumbnail below.
				Cursor cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cols, null, null, MediaStore.Images.Media.DATE_MODIFIED
						+ " desc");
				if (cursor != null) {
					this.startManagingCursor(cursor);
					groupFoldersByDir(cursor, folderMap, App.appDir);
				}
			}
			ChoiceDialog dialog = new ChoiceDialog(MokaAlbumActivity.this);
			String[] thumbnailIds = new String[folderMap.size()];
			String[] folderNames = new String[folderMap.size()];
			folderMap.keySet().toArray(folderNames);
			for (int i = 0; i < folderNames.length; i++) {
				// Each folder list is created with one path, so get(0) always finds an element.
				thumbnailIds[i] = (String) ((ArrayList) folderMap.get(folderNames[i])).get(0);
			}
			dialog.setHeaderText(getString(R.string.mokaalbum_import_title));
			dialog.setListener(new FolderItemClickListener(MokaAlbumActivity.this, dialog));
			dialog.setItems(thumbnailIds, folderNames);
			dialog.show();
		} else {
			// Date list rows carry in their tag the time list position to jump to; negative tags
			// are ignored.
			int position01 = ((Integer) view.getTag()).intValue();
			if (position01 >= 0) {
				timeFlowView.setSelection(position01);
				moreLayout.setVisibility(View.INVISIBLE);
				sideChoiceList.setVisibility(View.VISIBLE);
				sideTimeList.setVisibility(View.INVISIBLE);
				moreButton.setImageResource(R.drawable.selector_img_moka_album_more);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the open panel first, and only finishes the activity when the panel is
		// already hidden; the key is consumed either way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (moreLayout.isShown()) {
				moreLayout.setVisibility(View.INVISIBLE);
				sideChoiceList.setVisibility(View.VISIBLE);
				sideTimeList.setVisibility(View.INVISIBLE);
				moreButton.setImageResource(R.drawable.selector_img_moka_album_more);
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private View.OnClickListener tabClickListener = new TabClickListener(this);

	@Override
	protected void onPause() {
		super.onPause();
		if (!suppressSave) {
			deletePendingPhotos();
		}
		if (eventAdapter != null) {
			eventAdapter.notifyDataSetChanged();
		}
		// Paired with registerMediaReceiver in onResume, so the receiver is held only while the
		// activity is in the foreground.
		if (receiverRegistered) {
			unregisterReceiver(mediaReceiver);
			receiverRegistered = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerMediaReceiver();
		if (AppConfig.traceEnabled) {
			Log.d("TimeAlbumActivity-onResume", Thread.currentThread().getId() + " Size:" + (Debug.getNativeHeapAllocatedSize() / 1048576.0F)
					+ "MB");
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The visible list's rectangle is in screen coordinates. The offset moves its top to 0 so
		// it can be compared with event coordinates. For example, a list at screen top 200 and
		// height 600 becomes 0 to 600, so a touch at y 650 closes the panel.
		Rect r = new Rect();
		if (sideChoiceList.isShown()) {
			sideChoiceList.getGlobalVisibleRect(r);
		} else {
			sideTimeList.getGlobalVisibleRect(r);
		}
		r.offset(0, -r.top);
		if (!r.contains((int) event.getX(), (int) event.getY())) {
			moreLayout.setVisibility(View.INVISIBLE);
			sideChoiceList.setVisibility(View.VISIBLE);
			sideTimeList.setVisibility(View.INVISIBLE);
			moreButton.setImageResource(R.drawable.selector_img_moka_album_more);
		}
		// Returning true consumes every touch on the panel's background.
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// needRefresh is cleared even when the storage check fails, so nothing reloads on
			// later focus gains until something sets it again.
			boolean storageOK = checkStorage();
			if (needRefresh) {
				needRefresh = false;
				if (storageOK) {
					SharedPreferences prefs = getSharedPreferences("youpai", Context.MODE_PRIVATE);
					// On the first use, the first-use flag is saved as false. An empty database
					// then sends msgEmpty; otherwise scanTask is posted ahead of all queued
					// messages.
					boolean firtUse = prefs.getBoolean(firstUseKey, true);
					if (firtUse) {
						Cursor cursor = photoDb.queryAll();
						int count = cursor.getCount();
						cursor.close();
						SharedPreferences.Editor edit = prefs.edit();
						edit.putBoolean(firstUseKey, false);
						edit.commit();
						if (count == 0) {
							Message.obtain(uiHandler, msgEmpty, photoDb).sendToTarget();
						} else {
							uiHandler.postAtFrontOfQueue(scanTask);
						}
					} else {
						uiHandler.postAtFrontOfQueue(scanTask);
					}
				}
			}
		} else {
			// Losing focus, for example when PhotoViewActivity covers this window, re-enables
			// photo taps.
			busy = false;
		}
	}
}
