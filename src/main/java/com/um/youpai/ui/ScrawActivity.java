/*
 * Lets the user place up to five sticker overlays on the shared edited image, then either save the
 * combined result or throw it away. onCreate marks the result as cancelled and starts the sticker
 * query with a callback bound to this activity. It then binds the photo view to App.cachedBitmap.
 * Tapping a thumbnail (the default branch of onClick) centres a new rotatable overlay on the
 * image, using the pendants list and pendantViews. OK renders the overlays into the bitmap, writes
 * a PNG temp file named after the position extra, returns that path and swaps the rendered copy
 * into App.cachedBitmap.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Debug;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.um.widget.CropShape;
import com.um.widget.OnHighlightViewClickListener;
import com.um.widget.RotatableCropRect;
import com.um.widget.ScrawImageView;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.album.model.ResourceItem;
import com.um.youpai.dao.MaterialDao;
import com.um.youpai.util.AppConfig;
import com.um.youpai.util.BitmapUtil;
import com.um.youpai.util.PathConfig;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.StorageUtil;
import com.um.youpai.util.UsageReporter;

import java.util.ArrayList;

public class ScrawActivity extends BaseActivity implements View.OnClickListener, OnHighlightViewClickListener{
	private ScrawImageView photoView;
	private Bitmap bitmap;
	private Drawable deleteDrawable;
	private Drawable rotateDrawable;
	/**
	 * Index into pendantViews of the highlighted thumbnail; -1 means nothing is highlighted yet.
	 */
	private int selectedIndex = -1;
	/**
	 * Taken from the "position" intent extra and used as the temp file name, so each position gets
	 * its own file.
	 */
	private int position = 0;
	
	/**
	 * Set on the first OK press; after that onClick ignores every click and onKeyDown consumes
	 * every key, so the save and finish run once.
	 */
	private boolean submitted = false;
	
	/**
	 * Holds ResourceItem entries searched by sourceId in onClick; the entry at index i is assumed
	 * to match the thumbnail at pendantViews[i].
	 */
	ArrayList pendants=new ArrayList();
	ImageView[] pendantViews;
	/**
	 * 加载挂件
	 */
	private void loadPendants(){
		// Runs before initViews, so position is set before any save; getExtras() must not be null
		// here.
		position=getIntent().getExtras().getInt("position");
		MaterialDao dao = new MaterialDao();
		// The category key comes from MaterialUI.typeCategories; results are delivered to
		// ScrawItemCallback, which is bound to this activity.
		dao.createQuery((String) MaterialUI.typeCategories.get(103),
				0, new ScrawItemCallback(this)).run();
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews(){
		Button okBotton = (Button) this.findViewById(R.id.Scraw_TopControl_Botton_Ok);
		okBotton.setOnClickListener(this);
		Button cancelBotton = (Button) this.findViewById(R.id.Scraw_TopControl_Botton_Cancel);
		cancelBotton.setOnClickListener(this);
		
		TextView title = (TextView) this.findViewById(R.id.Scraw_TopCotrol_Title);
		
		// Starts as the very same object as App.cachedBitmap; onDestroy relies on this identity to
		// avoid recycling the shared image.
		bitmap = App.cachedBitmap;//获取App编辑的图片
		
		photoView = (ScrawImageView) this.findViewById(R.id.Scraw_PhotoView);
		
		TableRow Row=(TableRow) findViewById(R.id.Scraw_BottomControl_layout);
		// The listener runs on every global layout pass of the bottom row and receives the row
		// itself.
		Row.getViewTreeObserver().addOnGlobalLayoutListener(new BottomItemLayoutListener(this,Row));
		photoView.setRecycler(new BitmapRecycleCallback(this));
		photoView.setAdjustViewBounds(true);
		photoView.setImageBitmapResetBase(bitmap, true);
		photoView.setOnHighlightViewClickEvent(this);
		photoView.setClickable(true);
		
		deleteDrawable = getResources().getDrawable(R.drawable.button_edit_delete);
		rotateDrawable = getResources().getDrawable(R.drawable.button_edit_rotate);
	}	
	
	@Override
	public void onHighlightAction(CropShape hv, int dir, int edge, Object Tag) {
		// Only action code 10 is handled: the overlay is removed and a cancel count is reported
		// for its sourceId.
		if (dir == 10) {
			photoView.removeItem((RotatableCropRect)hv);
			ResourceItem item = (ResourceItem)hv.getTag();
			UsageReporter.countUsageByText(getApplicationContext(),ReportType.ReportType_Pendant_CancelCnt,
					String.format(getString(R.string.Pendant_Type), item.sourceId),null);
		}
	}	
	
	@Override
	public void onHighlightSelect(CropShape hv, int dir, int edge, Object Tag) {
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		if (submitted){
			return;
		}
		
		switch (v.getId()) {
		case R.id.Scraw_TopControl_Botton_Ok:
			submitted = true;
			if (bitmap!=null){
				// From here on, bitmap refers to the image with all overlays drawn in.
				bitmap = photoView.renderOnBitmap(bitmap);//获取修改过的图片
				// With no free space nothing is saved, and the activity still finishes with the
				// RESULT_CANCELED set in onCreate.
				if (StorageUtil.getAvailableSpace()>0 ){
					for(Object object:photoView.getItems()){
						RotatableCropRect item = (RotatableCropRect)object;
						ResourceItem ritem = (ResourceItem)item.getTag();
						UsageReporter.countUsageByText(getApplicationContext(),ReportType.ReportType_Pendant_SaveCnt,
								String.format(getString(R.string.Pendant_Type), ritem.sourceId),null);
					}
					// For example, position 3 writes App.appDir/3.tmp, and the same path is
					// returned in the CHOICE_MODE extra.
					if (BitmapUtil.saveBitmap(App.appDir, position+".tmp", bitmap, null, Bitmap.CompressFormat.PNG)){
						 // Swap: App.cachedBitmap receives a mutable ARGB_8888 copy of the
						 // rendered image, and bitmap takes the old cached one. onDestroy then
						 // sees bitmap differ from App.cachedBitmap and recycles the old image,
						 // not the new shared one.
						 Bitmap tempBitmap =  App.cachedBitmap;
						 App.cachedBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
						 bitmap = tempBitmap;
						 Intent intent = new Intent();
						 intent.putExtra("CHOICE_MODE", App.appDir+"/"+position+".tmp");
						 setResult(RESULT_OK, intent);
					}
				}
			}
			// Called whether or not the save succeeded; only a successful save replaces the
			// cancelled result.
			finish();
			break;
		case R.id.Scraw_TopControl_Botton_Cancel:
			for(Object object:photoView.getItems()){
				RotatableCropRect item = (RotatableCropRect)object;
				ResourceItem ritem = (ResourceItem)item.getTag();
				UsageReporter.countUsageByText(getApplicationContext(),ReportType.ReportType_Pendant_CancelCnt,
						String.format(getString(R.string.Pendant_Type), ritem.sourceId),null);
			}
			finish();
			break;
		default:
			// Caps the image at five overlays; a sixth tap only shows a toast.
			if (photoView.getItemCount()>=5){
				showToast(getString(R.string.scraw_over), false);
				return;
			}
			try {
				int imgw = bitmap.getWidth();
				int imgh = bitmap.getHeight();
				
				// Image bounds in bitmap pixels, which setup maps to the view through the image
				// matrix.
				Rect imageRect = new Rect(0, 0, imgw, imgh);
				ResourceItem ritem  = (ResourceItem)v.getTag();
				// If no loaded pendant shares the clicked id, the first thumbnail is
				// highlighted.
				int index = 0;
				for(int i=0;i<pendants.size();i++){
					ResourceItem temp = (ResourceItem)pendants.get(i);
					if (ritem.sourceId == temp.sourceId){
						index = i;
						break;
					}
				}
				// Backgrounds change only when the selection moves: the previous thumbnail is
				// reset and the new one is highlighted.
				if (selectedIndex!=index){
					if (selectedIndex>=0){
						pendantViews[selectedIndex].setBackgroundResource(R.drawable.img_edit_pendant_00);
					}
					pendantViews[index].setBackgroundResource(R.drawable.img_edit_pendant_01);
					selectedIndex = index;
				}
				// Loads the sticker from its resourceUrl, with PENDANT_PATH as the cache location,
				// bounded by the display size.
				Bitmap pendantBitmap = ImageLoader.getInstance().loadBitmap(
						ritem.resourceUrl, PathConfig.PENDANT_PATH, null, false, App.displayWidth,App.displayHeight);
				// With DENSITY_NONE the drawable is not scaled for screen density, so its
				// intrinsic size equals the bitmap's pixel size.
				pendantBitmap.setDensity(Bitmap.DENSITY_NONE);
				Drawable drawable = new BitmapDrawable(pendantBitmap);
				// The sticker size is clamped to the image, so a sticker larger than the photo is
				// cut to the photo's size.
				int drawableWidth = Math.min(drawable.getIntrinsicWidth(), imgw);// 该贴纸宽度
				int drawableHeight = Math.min(drawable.getIntrinsicHeight(), imgh);// 该贴纸高度
				// Centres the sticker: with imgw 800 and drawableWidth 300, left is 250 and right
				// is 550; height works the same way.
				RectF faceRect = new RectF((imgw - drawableWidth) / 2,
						(imgh - drawableHeight) / 2, drawableWidth
								+ (imgw - drawableWidth) / 2, drawableHeight
								+ (imgh - drawableHeight) / 2);// 是个中间FaceRect
				RotatableCropRect cropRect = new RotatableCropRect(photoView);
				cropRect.setTag(ritem);
				
				cropRect.setup(photoView.getImageMatrix(), imageRect,
						faceRect, drawable, deleteDrawable, rotateDrawable,
						true);
				// A use is reported only when addItem accepts the overlay.
				if (photoView.addItem(cropRect)){
					UsageReporter.countUsageByText(getApplicationContext(),ReportType.ReportType_Pendant_UseCnt,
							String.format(getString(R.string.Pendant_Type), ritem.sourceId),null);
				}
				
			} catch (Exception e) {
				// Any failure, such as a null bitmap or a failed sticker load, is only logged, and
				// no overlay is added.
				e.printStackTrace();
			}
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.scraw_activity);
		// Stays cancelled unless the OK branch saves successfully.
		this.setResult(RESULT_CANCELED);
		this.loadPendants();
		this.initViews();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		photoView.release();
		photoView=null;
		// Recycles the working bitmap only if it is not the shared App.cachedBitmap, which other
		// screens still use.
		if (bitmap != null && !bitmap.equals(App.cachedBitmap)){
			bitmap.recycle();
			bitmap = null;
		}
		// Frees each thumbnail's bitmap and drops the view references.
		for (int i = 0; i < pendantViews.length; i++) {
			Drawable d=pendantViews[i].getDrawable();
			if(d!=null){
				((BitmapDrawable) pendantViews[i].getDrawable()).getBitmap().recycle();
			}
			pendantViews[i]=null;
		}
		
		if(AppConfig.traceEnabled){
			// Native heap allocation reported in MB, logged only when tracing is on.
			Log.d("ScrawActivity", "onDestroy AllocatedSize:"+(1.0f*Debug.getNativeHeapAllocatedSize()) / (1024 * 1024)+"MB");
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (submitted){
			return true;
		}
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back reports a cancel for each overlay still placed, the same as the Cancel button.
			for(Object object:photoView.getItems()){
				RotatableCropRect item = (RotatableCropRect)object;
				ResourceItem ritem = (ResourceItem)item.getTag();
				UsageReporter.countUsageByText(getApplicationContext(),ReportType.ReportType_Pendant_CancelCnt,
						String.format(getString(R.string.Pendant_Type), ritem.sourceId),null);
			}
			finish();
			return true;
		default:
			break;
		}
		// Keys other than Back get the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
