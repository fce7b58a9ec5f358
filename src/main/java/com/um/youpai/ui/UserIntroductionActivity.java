/*
 * Full-screen portrait guide made of pages in a ViewFlow with a circle indicator. The pages come
 * from GuideManager when it supplies any, and otherwise from four bundled drawables. When onClick
 * runs, it saves a time report, clears the run flag and opens MainActivity. Keys are swallowed,
 * and onDestroy recycles every page bitmap.
 */
package com.um.youpai.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Debug;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.um.widget.CircleFlowIndicator;
import com.um.widget.ViewFlow;
import com.um.youpai.GuideManager;
import com.um.youpai.R;
import com.um.youpai.util.AppConfig;
import com.um.youpai.util.UsageReporter;

import java.util.ArrayList;

public class UserIntroductionActivity extends Activity implements
        View.OnClickListener, View.OnTouchListener {

    private ViewFlow flowView;
    /**
     * Raw list of Bitmap pages. onDestroy casts each element to Bitmap.
     */
    private ArrayList pageBitmaps;

    @Override
    public void onClick(View v) {
        UsageReporter.saveTimeReport(getApplicationContext());
        UsageReporter.setRunFlag(getApplicationContext(), false);
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
    }

    // 禁用返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key is consumed, so the guide cannot be left with Back.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.userintroduction_activity);

        flowView = (ViewFlow) findViewById(R.id.userIntroduction_layout);
        flowView.setClickable(true);
        CircleFlowIndicator indicator = (CircleFlowIndicator) findViewById(R.id.userIntroduction_indic);
        flowView.setFlowIndicator(indicator);

        // 加入图片资源用于显示引导的Bitmap
        pageBitmaps = new ArrayList();
        if (AppConfig.traceEnabled) {
            Log.d("UM-UserIntroductionActivity", Thread.currentThread().getId()
                    + " Size:"
                    + (Debug.getNativeHeapAllocatedSize() / 1048576.0F) + "MB");
        }

        GuideManager gm = new GuideManager();
        ArrayList customGuideBitmaps = gm.getGuideBitmaps();

        // Custom pages are used only when the list is non-null and non-empty.
        if (customGuideBitmaps != null && customGuideBitmaps.size() > 0) {
            pageBitmaps.addAll(customGuideBitmaps);
        } else {
            int guidres[] = {R.drawable.user_introduction_1,
                    R.drawable.user_introduction_2, R.drawable.user_introduction_3,
                    R.drawable.user_introduction_4};

            for (int i = 0; i < guidres.length; i++) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                        guidres[i]);
                pageBitmaps.add(bitmap);
            }
        }

        // The adapter receives this activity along with the pages.
        flowView.setAdapter(new SlideItemAdapter(this, pageBitmaps));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        flowView.removeAllViewsInLayout();
        // Views are removed from the layout before their bitmaps are recycled.
        for (Object item : this.pageBitmaps) {
            ((Bitmap) item).recycle();
        }
        pageBitmaps.clear();
        pageBitmaps = null;
        if (AppConfig.traceEnabled) {
            Log.d("UM-UserIntroductionActivity-onDestroy",
                    Thread.currentThread().getId() + " Size:"
                            + (Debug.getNativeHeapAllocatedSize() / 1048576.0F)
                            + "MB");
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves each touch to the view's own handling.
        return false;
    }
}
