/*
 * Shows a full-screen portrait splash and starts the app's background work. onCreate picks the
 * splash image from GuideManager or a bundled drawable and schedules message 0 on WelcomeHandler
 * after two seconds. It also records the first run in prefs, starts DRService and
 * NotificationService and reports a start count. onAnimationEnd schedules the same message one
 * second after a fade ends, and onKeyDown swallows key presses while the splash is up.
 */
package com.um.youpai.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.um.youpai.GuideManager;
import com.um.youpai.R;
import com.um.youpai.dao.PhotoDao;
import com.um.youpai.service.DRService;
import com.um.youpai.service.NotificationService;
import com.um.youpai.util.AppConfig;
import com.um.youpai.util.PrefsUtil;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

public class WelcomeActivity extends Activity implements Animation.AnimationListener {
    private LinearLayout backgroundView;
    private Animation fadeAnimation;
    /**
     * Receives message 0 once the splash delay runs out; its handling lives in WelcomeHandler.
     */
    Handler handler = new WelcomeHandler(this);

    private boolean isSplashSkipped() {
        return false;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Adds a one-second pause after the fade before the handler gets message 0.
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation, no-title and full-screen are set before setContentView, because
        // requestWindowFeature throws once content has been set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.welcome_activity);

        // Fades from transparent to opaque over 3000 ms and keeps the final state because of
        // setFillAfter.
        fadeAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeAnimation.setFillAfter(true);
        fadeAnimation.setDuration(3000);
        fadeAnimation.setAnimationListener(this);

        backgroundView = (LinearLayout) findViewById(R.id.welcome_background);

        // The returned instance is discarded, so this call only runs PhotoDao.getInstance early in
        // startup.
        PhotoDao.getInstance();


        //显示欢迎界面
        if (!isSplashSkipped()) {
            Bitmap bitmap = new GuideManager().getFlashBitmap();
            // Falls back to the bundled background when GuideManager has no flash bitmap.
            if (bitmap == null) {
                backgroundView.setBackgroundResource(R.drawable.wellcome_background);
            } else {
                backgroundView.setBackgroundDrawable(new BitmapDrawable(bitmap));
            }

            handler.sendEmptyMessageDelayed(0, 2000);
        }


        // The pref defaults to true, so the run flag is set on the first launch only and the pref
        // is then stored as false.
        if (PrefsUtil.getBoolean("locationIntroductionPath", "new_guide", true)) {
            PrefsUtil.putBoolean("locationIntroductionPath", "new_guide", false);
            UsageReporter.setRunFlag(getApplicationContext(), true);
        }

        Intent service = new Intent(getApplicationContext(), DRService.class);
        startService(service);
        startService(new Intent(getApplicationContext(), NotificationService.class));
        UsageReporter.countUsageByResource(getApplicationContext(), ReportType.ReportType_SoftStartCnt_StartCnt, 0, null);

        if (AppConfig.traceEnabled) {
            // Logs the thread id and native heap in MB; for example 5242880 bytes prints 5.0MB.
            Log.d("UM-WelcomeActivity", new StringBuilder().append(Thread.currentThread().getId()).append(" Size:").append((float) Debug.getNativeHeapAllocatedSize() / (1024.0f * 1024.0f)).append("MB").toString());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes every key, including Back, so keys cannot dismiss the splash.
        return true;
    }
}
