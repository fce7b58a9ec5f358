/*
 * Previews filters on the bitmap held in App.cachedBitmap, then commits or cancels through
 * FilterController. initViews gives the controller the bitmap and handler, then builds one
 * ImageView button per filter index. Indices below getCurrentFilter() go in the classical row, and
 * the rest up to getCount() go in the moka row, marked locked without access. One extra button at
 * index getCount(), placed first in the moka row, reapplies filter 0. A filter tap moves the
 * highlight, sets processing and calls applyFilter; the controller reports back through
 * FilterMessageHandler. While processing is set, clicks and keys are ignored.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.mgr.FilterController;
import com.um.youpai.util.AppConfig;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.StorageUtil;
import com.um.youpai.util.UsageReporter;

public class FilterActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Sized getCount() + 1; the last slot holds the original-image button.
     */
    private ImageView        filterButtons[];
    ImageView                photoView;
    ProgressBar              progressBar;
    Bitmap                   photo       = null;                            // 等待处理的照片
    int                      position    = 0;                               // 等待处理的照片位置(针对相册)
    int                      selectIndex = 0;                               // 当前选择的索引
    /**
     * Set when a filter, OK or Cancel starts work; while true, onClick returns at once and
     * onKeyDown consumes every key.
     */
    boolean                  processing  = false;                           // 是否正在处理，锁定点击事件

    RadioButton              classicalModeRadio   = null;
    RadioButton              mokaModeRadio        = null;
    private HorizontalScrollView   classicalBar = null;                                  //经典滤镜Bar
    private HorizontalScrollView   mokaBar      = null;                                  //萌咖滤镜Bar

    FilterController         filterManager          = null;

    /**
     * Moka filters, at indices from getCurrentFilter() up, need trace mode or a logged-in account.
     */
    private boolean hasAccess()
    {
        // 调试模式或已登录用户可使用萌咖滤镜
        return (AppConfig.traceEnabled || App.getInstance().getAccount() != null);
    }

    // 初始化页面元素
    public void initViews()
    {
        // 设置点击事件
        Button okButton = ((Button) findViewById(R.id.Filter_TopControl_Botton_Ok));
        okButton.setOnClickListener(this);
        Button cancelButton = ((Button) findViewById(R.id.Filter_TopControl_Botton_Cancel));
        cancelButton.setOnClickListener(this);

        // 设置滤镜Bar
        classicalBar = (HorizontalScrollView) findViewById(R.id.Filter_ctrl_jingdian_bar);
        mokaBar = (HorizontalScrollView) findViewById(R.id.Filter_ctrl_moka_bar);

        // 进度条设置
        progressBar = (ProgressBar) findViewById(R.id.Filter_pictrueProcess);

        // Shares App.cachedBitmap, which is why onDestroy recycles photo only when it is a
        // different bitmap.
        photo = App.cachedBitmap;

        // Without a source bitmap, the activity finishes before any button or view is built.
        if (null == photo)
        {
            finish();
            return;
        }
        filterManager = new FilterController(false);
        // handler is already set here, because field initializers run before onCreate calls
        // initViews.
        filterManager.setSourceBitmap(handler, photo);

        // 设置标题
        TextView titleText = (TextView) findViewById(R.id.Filter_TopCotrol_Title);

        // 添加经典滤镜
        TableRow optionsLayout = (TableRow) findViewById(R.id.Filter_BottomControl_jingdian_layout);
        filterButtons = new ImageView[filterManager.getCount() + 1];
        // getCurrentFilter() is the boundary here: buttons 0 through getCurrentFilter() - 1 form
        // the classical row.
        for (int i = 0; i < filterManager.getCurrentFilter(); i++)
        {
            filterButtons[i] = new ImageView(this);
            RelativeLayout relativeLayout = new RelativeLayout(this);
            relativeLayout.addView(filterButtons[i]);
            relativeLayout.setPadding(StorageUtil.dipToPx(this, 5.0F), 0, 0, 0);
            filterButtons[i].setTag(i);
            filterButtons[i].setAdjustViewBounds(true);
            filterButtons[i].setScaleType(ImageView.ScaleType.CENTER);
            filterButtons[i].setBackgroundResource(filterManager.getFilterResId(i));
            filterButtons[i].setClickable(true);
            filterButtons[i].setOnClickListener(this);
            optionsLayout.addView(relativeLayout);
        }
        // Button 0 starts highlighted, matching the initial selectIndex of 0.
        filterButtons[0].setImageResource(R.drawable.image_edit_focus);

        // 添加萌咖滤镜
        TableRow mokaLayout = (TableRow) findViewById(R.id.Filter_BottomControl_moka_layout);
        // Continues the same index range, so the tags across both rows run 0 through getCount() -
        // 1 without gaps.
        for (int i = filterManager.getCurrentFilter(); i < filterManager.getCount(); i++)
        {
            filterButtons[i] = new ImageView(this);
            RelativeLayout relativeLayout = new RelativeLayout(this);
            relativeLayout.addView(filterButtons[i]);
            relativeLayout.setPadding(StorageUtil.dipToPx(this, 5.0F), 0, 0, 0);
            filterButtons[i].setTag(i);
            filterButtons[i].setAdjustViewBounds(true);
            filterButtons[i].setScaleType(ImageView.ScaleType.CENTER);
            filterButtons[i].setBackgroundResource(filterManager.getFilterResId(i));
            filterButtons[i].setClickable(true);
            filterButtons[i].setOnClickListener(this);
            // Without access, the button still works but shows a lock; the tap is refused in
            // onClick.
            if (!hasAccess())
            {
                filterButtons[i].setImageResource(R.drawable.filter_lock);
            }
            mokaLayout.addView(relativeLayout);
        }
        // 原图加到最前面
        filterButtons[filterManager.getCount()] = new ImageView(this);
        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.addView(filterButtons[filterManager.getCount()]);
        relativeLayout.setPadding(StorageUtil.dipToPx(this, 5.0F), 0, 0, 0);
        filterButtons[filterManager.getCount()].setTag(filterManager.getCount());
        filterButtons[filterManager.getCount()].setAdjustViewBounds(true);
        filterButtons[filterManager.getCount()].setScaleType(ImageView.ScaleType.CENTER);
        // Uses filter 0's thumbnail as its background.
        filterButtons[filterManager.getCount()].setBackgroundResource(filterManager.getFilterResId(0));
        filterButtons[filterManager.getCount()].setClickable(true);
        filterButtons[filterManager.getCount()].setOnClickListener(this);
        // Inserted at child index 0, so it appears first in the moka row even though it was built
        // last.
        mokaLayout.addView(relativeLayout, 0);

        // 设置图片
        photoView = (ImageView) findViewById(R.id.Filter_PhotoView);
        photoView.setAdjustViewBounds(true); // 设置Bitmap显示大小为Src的大小
        photoView.setImageBitmap(photo);

        // 设置标签
        mokaModeRadio = (RadioButton) findViewById(R.id.moka_mode);
        mokaModeRadio.setOnClickListener(this);
        classicalModeRadio = (RadioButton) findViewById(R.id.classical_mode);
        classicalModeRadio.setOnClickListener(this);
    }

    /**
     * FilterController sends its progress and results to this handler.
     */
    private Handler handler = new FilterMessageHandler(this);
    
    // 点击事件监听
    @Override
    public void onClick(View v)
    {
        if(processing){
            return;
        }
        switch (v.getId())
        {
        // OK点击事件
            case R.id.Filter_TopControl_Botton_Ok:
                // Shows a waiting dialog and commits; processing stays set, so no further input is
                // taken meanwhile.
                processing = true;
                showDialog(getString(R.string.waitting));
                filterManager.commitFilter();
                break;
            case R.id.Filter_TopControl_Botton_Cancel:
                processing = true;
                filterManager.cancelFilter();
                break;
            case R.id.classical_mode:
                if (classicalModeRadio.isChecked())
                {
                    classicalBar.setVisibility(View.VISIBLE);
                    mokaBar.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.moka_mode:
                if (mokaModeRadio.isChecked())
                {
                    classicalBar.setVisibility(View.INVISIBLE);
                    mokaBar.setVisibility(View.VISIBLE);
                }
                break;
            default:
                // Every other click comes from a filter button, whose tag is its index in
                // filterButtons.
                int index = (Integer) v.getTag();
                if (index != selectIndex) {
                    // Refusing a locked filter before touching the highlight leaves the current
                    // selection unchanged.
                    if (index >= filterManager.getCurrentFilter() && !hasAccess()) {
                        showToast(getString(R.string.filter_tips), false);
                        return;
                    }
                    // Clearing the image drops the old highlight before it moves.
                    filterButtons[selectIndex].setImageResource(0);
                    selectIndex = index;
                    filterButtons[selectIndex].setImageResource(R.drawable.image_edit_focus);
                    
                    progressBar.setVisibility(View.VISIBLE);
                    processing = true;
                    // Mode tabs are disabled during processing so the visible row cannot change
                    // mid-filter.
                    mokaModeRadio.setClickable(false);
                    classicalModeRadio.setClickable(false);
                    // The extra button's index equals getCount(): with getCount() of 20, tag 20
                    // applies filter 0.
                    if(index < filterManager.getCount()){
                        filterManager.applyFilter((Integer) v.getTag());
                    }else{
                        filterManager.applyFilter(0);
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.filter_activity);

        initViews();
        // getExtras() must be non-null and hold "position"; this runs even if initViews already
        // finished the activity.
        position = getIntent().getExtras().getInt("position");
        // Cancelled is the default result.
        setResult(RESULT_CANCELED);

        if (AppConfig.traceEnabled)
        {
            Log.d("FilterActivity", "onCreate AllocatedSize:" + (float) Debug.getNativeHeapAllocatedSize() / (1024.0f * 1024.0f) + "MB");
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (filterManager != null)
        {
            for (int i = 0; i < filterManager.getCount(); i++)
            {
                if (null != filterButtons[i])
                {
                    filterButtons[i] = null;
                }
            }
        }
        dismissDialog();
        photoView = null;
        progressBar = null; // 进度条
        classicalModeRadio = null;
        mokaModeRadio = null;

        if(filterManager != null) {
            filterManager.release();
            filterManager = null;
        }
        // The shared App.cachedBitmap is never recycled here; only a different bitmap held in
        // photo is.
        if(photo != null && !photo.equals(App.cachedBitmap)) {
            photo.recycle();
            photo = null;
        }
        if (AppConfig.traceEnabled)
        {
            Log.d("FilterActivity", "onDestroy AllocatedSize:" + (float) Debug.getNativeHeapAllocatedSize() / (1024.0f * 1024.0f) + "MB");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // All keys are swallowed while a filter is running.
        if(processing) {
            return true;
        }
        
        if (keyCode == KeyEvent.KEYCODE_BACK && !processing)
        {
            // UsageReporter.filterNames must have an entry at every possible selectIndex,
            // including getCount() for the original-image button.
            UsageReporter.countUsageByResource(getApplicationContext(), ReportType.ReportType_Filter_CancelCnt, UsageReporter.filterNames[selectIndex], null);
            //按返回Activity结束
            finish();
        }
        return super.onKeyDown(keyCode, event);

    }

}
