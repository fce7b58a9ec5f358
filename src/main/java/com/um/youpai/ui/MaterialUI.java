/*
 * Material browser with three tabs keyed by the type codes 101, 103 and 201. Static maps link each
 * code to name and description values from PathConfig and to the category string used for
 * MaterialDao queries. The constructor sizes the grid from the screen and records the highest
 * stored source id per type. Local pages come from paged DAO queries run on the calling thread.
 * Server pages are enqueued with sessionId, owner info with ownerId, and both ids are cancelled in
 * onDestroy.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.um.widget.OnRefreshListener;
import com.um.widget.PullGridView;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.dao.MaterialDao;
import com.um.youpai.mgr.DownloadManager;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.album.model.ResourceItem;
import com.um.youpai.request.SourceListRequest;
import com.um.youpai.request.SourceTypeListRequest;
import com.um.youpai.util.LogUtil;
import com.um.youpai.util.PathConfig;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.StorageUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 谜相素材的界面
 */
public class MaterialUI extends BaseActivity {

	public static HashMap nameResIds = new HashMap();
	public static HashMap descResIds;
	public static HashMap typeCategories;
	PullGridView materialGrid;
	LinearLayout progressParent;

	private ImageView borderButton;
	private ImageView acceButton;
	private ImageView puzzleButton;

	TextView borderCountText;
	TextView acceCountText;
	TextView puzzleCountText;

	PromptDialog downloadFailedDialog;

	/**
	 * Type code mapped to the highest source id stored locally for that category, read once per
	 * instance.
	 */
	HashMap typeLabels = new HashMap(3);

	ArrayList materials;
	MaterialAdapter adapter;

	/**
	 * Tags every SourceListRequest so onDestroy can cancel them all with one call.
	 */
	int sessionId;

	int pageCount; // num of one page
	private int columnCount; // column count of gridview
	private int rowCount;
	private int itemWidth;

	MaterialFilter currentFilter;
	String currentNameRes; // name of the filter and current tab
	String currentDescRes; // desc of the filter and current tab
	String keyword; // current keyword

	HashMap pageCache;

	private OnRefreshListener refreshListener;
	private View.OnClickListener clickListener;
	private final int ownerId;

	static {
		nameResIds.put(Integer.valueOf(101), PathConfig.BORDER_NAME);
		nameResIds.put(Integer.valueOf(103), PathConfig.ACCE_NAME);
		nameResIds.put(Integer.valueOf(201), PathConfig.PUZZLE_NAME);

		descResIds = new HashMap();
		descResIds.put(Integer.valueOf(101), PathConfig.BORDER_DESC);
		descResIds.put(Integer.valueOf(103), PathConfig.ACCE_DESC);
		descResIds.put(Integer.valueOf(201), PathConfig.PUZZLE_DESC);

		typeCategories = new HashMap();
		typeCategories.put(Integer.valueOf(101), "Border");
		typeCategories.put(Integer.valueOf(103), "Acce");
		typeCategories.put(Integer.valueOf(201), "Puzzle");
	}

	/**
	 * Runs database queries and layout maths in the constructor, before onCreate; App's screen
	 * sizes must already be known here.
	 */
	public MaterialUI() {
		MaterialDao dao = new MaterialDao();
		typeLabels.put(Integer.valueOf(101), dao.getMaxSourceId((String) typeCategories.get(Integer.valueOf(101))));
		typeLabels.put(Integer.valueOf(103), dao.getMaxSourceId((String) typeCategories.get(Integer.valueOf(103))));
		typeLabels.put(Integer.valueOf(201), dao.getMaxSourceId((String) typeCategories.get(Integer.valueOf(201))));

		materials = new ArrayList();
		adapter = null;

		sessionId = IdGenerator.nextId();
		pageCount = 20;
		columnCount = 3;
		rowCount = 8;
		itemWidth = 1;

		// add columns until each item is at most 213 px wide
		itemWidth = (int) (App.screenShortSide / (float) columnCount);
		// Example: a short side of 720 px gives 240 px at 3 columns, which is too wide, so 4
		// columns of 180 px are used.
		while (itemWidth > 213) {
			columnCount++;
			itemWidth = (int) (App.screenShortSide / (float) columnCount);

		}

		// Screen rows below a 60 dp header, plus one: with a long side of 1280 px, 60 dp as 120 px
		// and 180 px items, (1280 - 120 + 180) / 180 gives 7.
		rowCount = (App.screenLongSide - StorageUtil.dpToPx(App.getInstance(), 60f) + itemWidth) / (itemWidth);

		// round the page size up to whole rows and fill at least one screen
		pageCount = (pageCount % columnCount == 0) ? pageCount : (pageCount + columnCount - pageCount % columnCount);
		// Continuing the example, max(4 * 7, 20) makes each page 28 items.
		pageCount = Math.max(columnCount * rowCount, pageCount);

		LogUtil.log("lineNum:" + columnCount, "row:" + rowCount + "pageCount:" + pageCount);
		currentFilter = new MaterialFilter(101, "", 0);
		currentNameRes = "";
		currentDescRes = "";

		keyword = "";

		pageCache = new HashMap();

		refreshListener = new MaterialRefreshListener(this);

		clickListener = new MaterialTabClickListener(this);

		ownerId = IdGenerator.nextId();
	}

	/**
	 * Puts the first tab back to its unpressed image and gives the second its pressed image; codes
	 * other than the three known types are ignored.
	 */
	final void setTabImages(int preTabID, int tabID) {
		if (preTabID == 101) {
			borderButton.setImageResource(R.drawable.img_material_frame_un);
		} else if (preTabID == 103) {
			acceButton.setImageResource(R.drawable.img_material_pendant_un);
		} else if (preTabID == 201) {
			puzzleButton.setImageResource(R.drawable.img_material_puzzlebg_un);
		}

		if (tabID == 101) {
			borderButton.setImageResource(R.drawable.img_material_frame_pressed);
		} else if (tabID == 103) {
			acceButton.setImageResource(R.drawable.img_material_pendant_pressed);
		} else if (tabID == 201) {
			puzzleButton.setImageResource(R.drawable.img_material_puzzlebg_pressed);
		}
	}

	/**
	 * Must run before initViews, which attaches this adapter to the grid.
	 */
	private void initAdapter() {
		adapter = new MaterialAdapter(this, this, materials);
		loadTypeNames();
	}

	final void showNetworkError() {
		showToast(getString(R.string.more_detect_internet), false);
	}

	/**
	 * A type missing from the static maps leaves both fields null.
	 */
	final void loadTypeNames() {
		currentNameRes = (String) (nameResIds.get(Integer.valueOf(currentFilter.type)));
		currentDescRes = (String) (descResIds.get(Integer.valueOf(currentFilter.type)));
	}

	private void initViews() {
		((Button) findViewById(R.id.topBackBtn)).setOnClickListener(clickListener);
		((TextView) findViewById(R.id.topText)).setText(getString(R.string.materialDown_title));
		borderCountText = (TextView) findViewById(R.id.borderCountTV);
		acceCountText = (TextView) findViewById(R.id.acceCountTV);
		puzzleCountText = (TextView) findViewById(R.id.puzzleCountTV);

		borderButton = (ImageView) (findViewById(R.id.border));
		acceButton = (ImageView) (findViewById(R.id.acce));
		puzzleButton = (ImageView) (findViewById(R.id.puzzle));

		borderButton.setTag(Integer.valueOf(101));
		acceButton.setTag(Integer.valueOf(103));
		puzzleButton.setTag(Integer.valueOf(201));

		borderButton.setOnClickListener(clickListener);
		acceButton.setOnClickListener(clickListener);
		puzzleButton.setOnClickListener(clickListener);

		progressParent = (LinearLayout) (findViewById(R.id.progress_parent));

		materialGrid = (PullGridView) (findViewById(R.id.materialDownload));
		materialGrid.getRefreshableView().setAdapter(adapter);
		materialGrid.getRefreshableView().setHorizontalSpacing(StorageUtil.dpToPx(this, 10.0F));
		materialGrid.getRefreshableView().setVerticalSpacing(StorageUtil.dpToPx(this, 10.0F));
		materialGrid.getRefreshableView().setHorizontalFadingEdgeEnabled(false);
		materialGrid.getRefreshableView().setVerticalFadingEdgeEnabled(false);
		materialGrid.getRefreshableView().setNumColumns(columnCount);
		
		materialGrid.setOnRefreshListener(refreshListener);

	}

	final void loadFirstPage() {
		MaterialDao dao = new MaterialDao();
		
		// Integer.MAX_VALUE is passed as the starting source id, unlike loadNextPage, which passes
		// the last loaded item's id; run() executes the query on this thread.
		Runnable run = dao.createPagedQuery((String) typeCategories.get(Integer.valueOf(currentFilter.type)), 2147483647, pageCount, 0, new MaterialPageLoadCallback(this));
		run.run();
		
		
	}

	final void loadNextPage() {
		MaterialDao dao = new MaterialDao();
		// Needs a non-empty materials list, because the last item's sourceId is the paging cursor.
		Runnable run = dao.createPagedQuery((String) typeCategories.get(Integer.valueOf(currentFilter.type)), ((ResourceItem) materials.get(materials.size() - 1)).sourceId, pageCount, 0, new MaterialMoreCallback(
				this));
		run.run();
	}

	final void loadNewerMaterials() {
		// Uses the first item's sourceId and direction flag 1, while loadMoreMaterials uses the
		// last item and flag 0; both need a non-empty list.
		SourceListRequest r = new SourceListRequest(currentFilter.type, pageCount, ((ResourceItem) materials.get(0)).sourceId, 1, sessionId, new MaterialLoadHandler(this));
		RequestManager.getInstance().enqueue(r);
	}

	private void loadOwnerInfo() {
		SourceTypeListRequest r = new SourceTypeListRequest(ownerId, new MaterialInfoHandler(this));
		RequestManager.getInstance().enqueue(r);

	}

	public void loadMoreMaterials() {
		SourceListRequest r = new SourceListRequest(currentFilter.type, pageCount, ((ResourceItem) materials.get(materials.size() - 1)).sourceId, 0, sessionId, new MaterialResultHandler(this));
		RequestManager.getInstance().enqueue(r);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_materialdownload);
		initAdapter();
		initViews();
		loadOwnerInfo();

		com.um.youpai.util.UsageReporter.countUsageByResource(this.getApplicationContext(), ReportType.ReportType_Material_UseCnt, R.string.Material_use, null);
	}

	@Override
	public void onDestroy() {
		// The failure dialog is closed before the window goes away, and every download and pending
		// request for this screen is cancelled before super.onDestroy().
		if (downloadFailedDialog != null && downloadFailedDialog.isShowing()) {
			downloadFailedDialog.dismiss();
			downloadFailedDialog = null;
		}
		DownloadManager.getInstance().cancelAll();
		App.getInstance().clearRedirect();
		RequestManager.getInstance().cancel(ownerId);
		RequestManager.getInstance().cancel(sessionId);
		super.onDestroy();
	}
}
