/*
 * Lets the user put a border on App.cachedBitmap and save the result. onCreate starts a
 * MaterialDao query for category 101 with FrameBordersLoadCallback. initViews gives the bottom row
 * to FrameLayoutListener through a global layout listener. A tap on a border finds its position in
 * frames by sourceId, moves the highlight and calls applyFrame. Type 1001 is overlaid directly in
 * borderView, type 8001 goes to BorderHandler, and any other type shows a toast. OK runs
 * FrameResultSaver on a new thread, and the saving flag blocks input until the next onResume.
 */
package com.um.youpai.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.um.widget.BordImageView;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.border.BorderHandler;
import com.um.youpai.border.BorderLoader;
import com.um.youpai.dao.MaterialDao;
import com.um.youpai.util.AppConfig;
import com.um.youpai.util.BitmapUtil;
import com.um.youpai.util.LogUtil;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

import java.util.ArrayList;

public class FrameActivity extends BaseActivity implements View.OnClickListener
{
    Bitmap                bitmap;
    ImageView             photoView;

    BordImageView        borderView;

    // 边框图片
    ImageView[]           frameViews;
    int                   position = 0;                                                   // 摄像头和本地的索引
    /**
     * -1 means no border has been picked yet; the cancel reports check for it.
     */
    int                   selectedIndex   = -1;                                           // 当前选择的是第几个边框

    ArrayList<BorderLoader>    frames          = new ArrayList<BorderLoader>();                     // 边框列表

    Handler               handler         = new Handler();

    /**
     * Set on OK so taps are ignored while the background save runs; cleared in onResume.
     */
    private boolean       saving          = false;                        // 已处理标志

    // 加载边框列表
    private void loadFrames()
    {
        MaterialDao dao = new MaterialDao();
        // Key 101 selects the border category's query condition.
        String condition = (String) MaterialUI.typeCategories.get(101);
        dao.createQuery(condition, 0, new FrameBordersLoadCallback(this)).run();
    }

    // 添加边框
    private void applyFrame(Context context, final BorderLoader frame)
    {
        // 重置边框参数
        frame.parser.parse(frame.request);
        // 直接叠加边框
        if (frame.parser.borderType == 1001)
        {
            // The border bitmap is the mask over the cached photo as background; borderView
            // replaces photoView on screen.
            BitmapDrawable mask = new BitmapDrawable(getResources(), frame.parser.bitmap);
            BitmapDrawable bkg = new BitmapDrawable(getResources(), App.cachedBitmap);
            borderView.setDrawable(mask, bkg);
            borderView.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.GONE);
        }
        // 交由BorderHandler处理
        else if (frame.parser.borderType == 8001)
        {

            // For type 8001, the result arrives later through FrameBorderLoadListener.
            BorderHandler.handle(context, App.cachedBitmap, frame, new FrameBorderLoadListener(this));
        }
        // 不支持边框
        else
        {
            // Any other border type is reported as needing a newer app version.
            showToast(getString(R.string.frame_handle_failed_appVersion_low), true);
        }

    }

    // 初始化控件
    private void initViews()
    {
        // 设置按钮的点击事件
        final Button okButton = (Button) findViewById(R.id.Frame_TopControl_Botton_Ok);
        okButton.setOnClickListener(this);

        final Button cancelButton = (Button) findViewById(R.id.Frame_TopControl_Botton_Cancel);
        cancelButton.setOnClickListener(this);

        // 设置标题
        TextView campTop = (TextView) findViewById(R.id.Frame_TopCotrol_Title);

        photoView = (ImageView) findViewById(R.id.Frame_PhotoView);

        borderView = (BordImageView) findViewById(R.id.Frame_PhotoView2);

        // 创建边框
        TableRow tableRow = (TableRow) findViewById(R.id.Frame_BottomControl_layout);
        // The row is handed to FrameLayoutListener only once it has been laid out.
        tableRow.getViewTreeObserver().addOnGlobalLayoutListener(new FrameLayoutListener(this, tableRow));
    }
    
    // 保存结果
    private void saveFrame()
    {
        // Saving runs off the main thread; saving was set just before, so taps are already
        // blocked.
        Thread t = new Thread(new FrameResultSaver(this));
        t.start();
    }

    @Override
    public void finish()
    {
        
        // photoView is cleared only after super.finish().
        super.finish();
        photoView = null;
        if (AppConfig.traceEnabled)
        {
            Log.d("FrameActivity", "onDestroy AllocatedSize:" + (float) Debug.getNativeHeapAllocatedSize() / (1024.0f * 1024.0f) + "MB");
        }
    }

    @Override
    public void onClick(View paramView)
    {
        // Ignores taps during a save and after finish has started.
        if (saving || isFinishing()) { return; }
        LogUtil.debug("v.setEnabled:" + paramView.getId(), "-----------------");
        switch (paramView.getId())
        {
            case R.id.Frame_TopControl_Botton_Cancel:
                if (selectedIndex != -1)
                {
                    // Reports a cancel with the selected border's sourceId, but only if one was
                    // picked.
                    String framename = String.format(getString(R.string.Frame_Type), frames.get(selectedIndex).request.sourceId);
                    UsageReporter.countUsageByText(getApplicationContext(), ReportType.ReportType_Frame_CancelCnt, framename, null);
                }
                finish();
                break;
            case R.id.Frame_TopControl_Botton_Ok:
                saving = true;
                saveFrame();
                break;
            default:
                BorderLoader frame = (BorderLoader) paramView.getTag();
                // Position is found by matching sourceId; if nothing matches, index stays 0.
                int index = 0;
                for (int i = 0, n = frames.size(); i < n; i++)
                {
                    BorderLoader f = frames.get(i);
                    if (frame.request.sourceId == f.request.sourceId)
                    {
                        index = i;
                        break;
                    }
                }

                if (selectedIndex != index)
                {
                    // The previous thumbnail is restored only when one was selected before.
                    if (selectedIndex >= 0)
                    {
                        frameViews[selectedIndex].setBackgroundResource(R.drawable.img_edit_pendant_00);
                    }
                    selectedIndex = index;
                    // ---->选择边框
                    frameViews[index].setBackgroundResource(R.drawable.image_edit_focus); // 设置选择的框
                    String framename = String.format(getString(R.string.Frame_Type), frame.request.sourceId);
                    UsageReporter.countUsageByText(getApplicationContext(), ReportType.ReportType_Frame_UseCnt, framename, null);
                    applyFrame(this, frame);
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_frame);
        position = this.getIntent().getExtras().getInt("position");
        setResult(RESULT_CANCELED);

        loadFrames();
        initViews();

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // The bitmap is skipped if it is null or was already recycled.
        if (bitmap != null && !bitmap.isRecycled())
        {
            bitmap.recycle();
            bitmap = null;
        }

        // 清除边框资源，防止内存泄露
        borderView.releaseResources();
        // frameViews must exist by now. Each thumbnail's drawable is cast to BitmapDrawable, and
        // its bitmap is recycled.
        for (int i = 0; i < frameViews.length; i++)
        {
            // 处理边框列表图片资源
            Drawable d = frameViews[i].getDrawable();
            if (d != null)
            {
                BitmapUtil.recycle(((BitmapDrawable) d).getBitmap());
            }
            frameViews[i] = null;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back reports a cancel just like the Cancel button, but without checking saving.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {

            if (selectedIndex != -1)
            {
                String framename = String.format(getString(R.string.Frame_Type), frames.get(selectedIndex).request.sourceId);
                UsageReporter.countUsageByText(getApplicationContext(), ReportType.ReportType_Frame_CancelCnt, framename, null);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume()
    {
        // Returning to the foreground re-enables taps after a save.
        saving = false;
        super.onResume();
    }

}
