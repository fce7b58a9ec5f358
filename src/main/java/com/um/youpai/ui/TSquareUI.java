/*
 * Shows a paged grid of shared images with pull-to-refresh. The constructor sizes the columns,
 * rows and page length from the screen. onCreate sets the cache path and wires the grid to items
 * through ImageListAdapter, PagingListener and ItemClickListener. reloadList submits a CacheLoader
 * task. The page methods enqueue ShareWallRequests carrying this instance's pageToken, with an
 * item's height value as cursor. onPause frees labelled images, and onResume posts an
 * AdapterRefresher.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.GridView;

import com.um.widget.PullGridView;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.album.model.ImageRef;
import com.um.youpai.request.ShareWallRequest;
import com.um.youpai.util.CacheStore;
import com.um.youpai.util.LogUtil;
import com.um.youpai.util.PathConfig;
import com.um.youpai.util.StorageUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class TSquareUI extends BaseActivity {
	PullGridView pullGrid;
	ArrayList items = new ArrayList();
	ImageListAdapter adapter;
	private int pageCount = 20;
	private int columnCount = 3;
	private int rowCount = 8;
	int columnWidth = 1;
	String cachePath;
	CacheStore helper;
	/**
	 * Id taken once per instance and passed with every ShareWallRequest from this screen.
	 */
	private int pageToken;
	public TSquareUI(){
		// Adds columns until each is at most 266 px; e.g. a 1080 px short side gives 360, then
		// 270, then 216 with five columns.
		columnWidth = (int) ((float) App.screenShortSide / columnCount);
		while (columnWidth > 266) {
			columnCount++;
			columnWidth = (int) ((float) App.screenShortSide / columnCount);
		}
		// Adding one column width before dividing counts one extra partial row; a 1920 px long
		// side, 180 px for 60 dip and 216 px columns give 1956 / 216 = 9.
		rowCount = (App.screenLongSide - StorageUtil.dipToPx(App.getInstance(), 60.0F) + columnWidth)
				/ columnWidth;
		pageCount = pageCount % columnCount == 0 ? pageCount : pageCount
				+ columnCount - pageCount % columnCount; // 向上取整为列数的倍数
		// A page must fill at least one screen, so with 5 columns and 9 rows the rounded 20
		// becomes 45.
		pageCount = Math.max(columnCount * rowCount, pageCount);
		LogUtil.debug("lineNum:"+columnCount,"row:"+rowCount+"pageCount:"+pageCount);
		this.cachePath = "";
		helper = new CacheStore();
		pageToken = IdGenerator.nextId();
	}
	
	private void initPath() {
		cachePath = PathConfig.cacheDir + "/" + "tsquare";
	}
	
	private void initGrid(){
		adapter = new ImageListAdapter(this,this,items);
		pullGrid = (PullGridView) findViewById(R.id.squareContent);
		pullGrid.getRefreshableView().setSelector(android.R.color.transparent);
		pullGrid.getRefreshableView().setHorizontalFadingEdgeEnabled(false);
		pullGrid.getRefreshableView().setVerticalFadingEdgeEnabled(false);
		pullGrid.getRefreshableView().setHorizontalScrollBarEnabled(false);
		pullGrid.getRefreshableView().setVerticalScrollBarEnabled(true);
		pullGrid.getRefreshableView().setNumColumns(columnCount);
		pullGrid.getRefreshableView().setColumnWidth(columnWidth);
		pullGrid.getRefreshableView().setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		pullGrid.getRefreshableView().setAdapter(adapter);
		pullGrid.setOnRefreshListener(new PagingListener(this));
		pullGrid.getRefreshableView().setOnItemClickListener(new ItemClickListener(this));
	}
	
	final void reloadList() {
		RequestManager.getInstance().submit(new CacheLoader(this));
	}
	
	final void loadPreviousPage() {
		// Uses Integer.MAX_VALUE as cursor instead of an item's value, so it needs no loaded
		// items.
		ShareWallRequest r = new ShareWallRequest(pageCount, Integer.MAX_VALUE, 0,pageToken,
				new ListLoadCallback(this));
		RequestManager.getInstance().enqueue(r);
	}

	final void loadNewerPage() {
		// Reads the first item, so items must not be empty; unlike loadMore it passes 1 as the
		// third argument.
		ShareWallRequest r = new ShareWallRequest(pageCount,
				((ImageRef) items.get(0)).height, 1,pageToken, new RefreshCallback(this));
		RequestManager.getInstance().enqueue(r);
	}
	
	final void loadExtras(){
		RequestManager.getInstance().submit(new CacheSizeChecker(this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_tsquare);
		initPath();
		initGrid();
	}
	
	@Override
	protected void onDestroy() {
		App.getInstance().clearRedirect();
		super.onDestroy();
	}
	
	public void loadMore() {
		// The cursor is the last item's height value, with 0 as the third argument.
		ShareWallRequest r = new ShareWallRequest(pageCount,
				((ImageRef) items.get(items.size() - 1)).height, 0,pageToken,
				new LoadMoreCallback(this));
		RequestManager.getInstance().enqueue(r);
	}
	
	@Override
	protected void onPause() {
		// Collects every non-empty label so the loader can free those images while the screen is
		// hidden.
		ArrayList labelList = new ArrayList();
		Iterator it = items.iterator();
		ImageRef img;
		while (it.hasNext()) {
			img = (ImageRef) it.next();
			if (!TextUtils.isEmpty(img.label)) {
				labelList.add(img.label);
			}
		}
		ImageLoader.getInstance().releaseImages(labelList);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// Posted to the grid's queue so the refresh runs on the UI thread after onResume returns.
		pullGrid.getRefreshableView().post((new AdapterRefresher(this)));
		super.onResume();
	}
}
