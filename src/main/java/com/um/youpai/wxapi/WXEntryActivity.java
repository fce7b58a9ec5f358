/*
 * Serves as the home screen and as the receiver of WeChat SDK callbacks. onCreate registers with
 * IWXAPI and hands the intent to handleIntent, which calls onReq or onResp, and both of those
 * finish the activity. A normal start runs initialize, which binds the home buttons, follows
 * widget shortcut actions, and shows a notice once per APK_SHOW_VERSION or else checks for
 * updates. Each resume either forwards a photo picked in onActivityResult to
 * EmbellishPhotoActivity or submits PushCheckTask, which may post the push-photo dialog through
 * handler.
 */
package com.um.youpai.wxapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.um.widget.CommonDialog;
import com.um.widget.MainImageView;
import com.um.youpai.ActivityTarget;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.net.RequestManager;
import com.um.youpai.ui.AccountLoginUI;
import com.um.youpai.ui.AlbumListActivity;
import com.um.youpai.ui.BaseActivity;
import com.um.youpai.ui.EmbellishPhotoActivity;
import com.um.youpai.ui.MaterialUI;
import com.um.youpai.ui.MokaAlbumActivity;
import com.um.youpai.ui.MoreActivity;
import com.um.youpai.ui.TPhotoUI;
import com.um.youpai.ui.TakePhotoActivity;
import com.um.youpai.ui.TuquActivity;
import com.um.youpai.util.AppConfig;
import com.um.youpai.util.BitmapUtil;
import com.um.youpai.util.CrashHandler;
import com.um.youpai.util.NetworkUtil;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

import java.io.IOException;
import java.net.URISyntaxException;

public class WXEntryActivity extends BaseActivity implements View.OnClickListener, IWXAPIEventHandler {

    /**
     * Broadcast action that onResp sends only when errCode is 0.
     */
    public static String WEIXIN_RESP_ACTION = "com.um.weixin.resp";
	
    /**
     * Read from App when the class loads, so App's instance must already exist; it is also the
     * value stored under the MainActivity preference key.
     */
    public static final String APK_SHOW_VERSION = App.getInstance().getString(R.string.app_apkShowVer);

    /**
     * Set whenever a screen is started and cleared in onResume; while it is true, onClick ignores
     * every tap, so a double tap cannot open two screens.
     */
    private boolean launching = false;
    private CommonDialog pushPhotoDialog;
    private String photoPath;
    private IWXAPI wxApi;
    /**
     * Set by onActivityResult and consumed by onResume, which runs after it in the activity
     * lifecycle, so the photo screen starts only once the activity is back in front.
     */
    private boolean pendingEmbellish = false;
    
    /**
     * Created with the activity on the main thread, so the runnables PushCheckTask posts here run
     * on that thread.
     */
    Handler handler = new Handler();
    
	/**
	 * Records a redirect target in App that pairs this class's name with TPhotoUI when
	 * isJumpQucode is true, or MaterialUI otherwise, then opens AccountLoginUI; onDestroy clears
	 * the target.
	 */
	private void jumpToLogin(boolean isJumpQucode) {
		App.getInstance().setRedirectTarget(new ActivityTarget(WXEntryActivity.class.getName(), isJumpQucode ? TPhotoUI.class : MaterialUI.class));
		Intent intent = new Intent(getApplicationContext(), AccountLoginUI.class);
		startActivity(intent);
	}

	private void initialize() {
		
        if(AppConfig.traceEnabled)
        {
            CrashHandler handler = CrashHandler.getInstance();
            handler.register();
        }
        
        setContentView(R.layout.main_activity);
        
        // A widget action has already started another screen, so this result skips the version
        // notice and the update check below.
        boolean launchby_widget = handleWidgetIntent();
       
        bindClickListeners();

        // onDestroy clears the whole list, not only this entry.
        App.sharedList.add(this);
        
    	if(AppConfig.traceEnabled)
    	{
    		// maxMemory is in bytes; dividing by 1024*1024 gives whole megabytes, e.g. 268435456
    		// is logged as 256M.
    		Log.d("MaxMemory", Long.toString(Runtime.getRuntime().maxMemory()/(1024*1024)) + "M");
    	}

        if(!launchby_widget)
        {
        	SharedPreferences sp = this.getSharedPreferences("youpai", Context.MODE_PRIVATE);
        	String remind = sp.getString("MainActivity", "");
        	// Differing values mean this version's notice has not been shown yet, e.g. a stored
        	// 1.0 against a current 1.1; equal values go straight to NetworkUtil.checkUpdate.
        	if( ! remind.equals(APK_SHOW_VERSION) )
        	{
        		
        		
        		// The version is committed before the dialog shows, so the notice appears once per
        		// version even if it is never closed normally.
        		SharedPreferences.Editor editor = sp.edit();
        		editor.putString("MainActivity",APK_SHOW_VERSION);
        		editor.commit();
        		
        		CommonDialog reminderDialog = new CommonDialog(WXEntryActivity.this, R.layout.timesetting_remind_dialog, false);
        		reminderDialog.setListener(new ReminderDialogCallback(WXEntryActivity.this, reminderDialog));
	            reminderDialog.setCanceledOnTouchOutside(false);
	            reminderDialog.show();
        	}
        	else
        	{
	            NetworkUtil.checkUpdate();
        	}
        }
    }
	
    /**
     * For either widget action it counts the usage, sets launching so home taps are ignored until
     * onResume, and opens the album or camera screen; any other action, null included, returns
     * false.
     */
    private boolean handleWidgetIntent() {
        
    	boolean launchby_widget = false; 
        Intent intent = getIntent();
        String action = intent.getAction();
        if ("com.um.youpai.widget.album".equals(action))
        {
            launchby_widget = true;
            launching = true;
            UsageReporter.countUsageByResource(this.getApplicationContext(), ReportType.ReportType_Plugin_UseCnt,R.string.Plugin_timealbum, null);
            Intent intentAlbum = new Intent(getApplicationContext(), MokaAlbumActivity.class);
            startActivity(intentAlbum);
        }
        else if("com.um.youpai.widget.takephoto".equals(action))
        {
        	
        	launchby_widget = true;
            launching = true;
            UsageReporter.countUsageByResource(this.getApplicationContext(), ReportType.ReportType_Plugin_UseCnt,R.string.Plugin_takephoto, null);
            Intent intentTakePhoto = new Intent(getApplicationContext(), TakePhotoActivity.class);
            intentTakePhoto.putExtra("show_album", true);
            startActivity(intentTakePhoto);
        }
        
        return launchby_widget;
    }
    
    public void bindClickListeners() {

        ImageButton btn = (ImageButton) findViewById(R.id.Main_TimeAblum);
        btn.setOnClickListener(this);

        btn = (ImageButton) findViewById(R.id.Main_Tsquare);
        btn.setOnClickListener(this);

        btn = (ImageButton) findViewById(R.id.Main_TakePhoto);
        btn.setOnClickListener(this);

        btn = (ImageButton) findViewById(R.id.Main_Puzzle);
        btn.setOnClickListener(this);        
              
        btn = (ImageButton) findViewById(R.id.Main_Tuqu);
        btn.setOnClickListener(this); 

        Button btnMain_More = (Button) findViewById(R.id.Main_More);
        btnMain_More.setOnClickListener(this);

        MainImageView timeline = (MainImageView) findViewById(R.id.Main_Timeline);
        timeline.setOnClickListener(this);        
    }

	@Override
	public void onReq(BaseReq req) {
		Log.v("WXEntryActivity", "onReq()");
		switch (req.getType()) {
		default:
			break;
		}

		this.finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Counted for every response, whatever its errCode.
		UsageReporter.countUsageByResource(getApplicationContext(),
				ReportType.ReportType_PfBind_ShareCnt,
				R.string.Pf_type_WeiXin, null);

		Log.v("WXEntryActivity", "onResp()");
		// Codes other than 0, -4 and -2 keep this unknown-error text; the toast and finish follow
		// in every case.
		int strId = R.string.weixin_errcode_unknown;
		switch (resp.errCode) {
		case 0:
			strId = R.string.weixin_errcode_success;
			Intent intent = new Intent();
			intent.setAction(WEIXIN_RESP_ACTION);
			sendBroadcast(intent);
			break;

		case -4:
			strId = R.string.weixin_errcode_deny;
			break;

		case -2:
			strId = R.string.weixin_errcode_cancel;
			break;
		}
		Toast.makeText(this, strId, Toast.LENGTH_LONG).show();
		this.finish();
	}

	@Override
	public void finish() {
		Log.v("WXEntryActivity", "finish()");
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v("WXEntryActivity", "onActivityResult()");
		switch (requestCode) {
		// Only request 7 with RESULT_OK and a non-null data URI is handled; anything else leaves
		// pendingEmbellish unchanged.
		case 7:
			if ( resultCode == RESULT_OK )
			{
			        Uri uri = data.getData();
			        if( uri != null )
			        {
            			try {
                			// The old bitmap is recycled first, so only one cached bitmap is held
                			// at a time.
                			if(null != App.cachedBitmap)
            				{
            					App.cachedBitmap.recycle();
            				}
			        		// One-element array through which loadBitmap hands back the image's
			        		// path for photoPath.
			        		String[] photoPathHolder = new String[1];
	
                			App.cachedBitmap = BitmapUtil.loadBitmap(getApplicationContext(), uri.toString(), App.displayWidth, App.displayHeight, photoPathHolder);
                			photoPath = photoPathHolder[0];
            			} catch (URISyntaxException e) {
            				e.printStackTrace();
            			} catch (IOException e) {
            				e.printStackTrace();
            			}
			        
			        	// If loading threw after the old bitmap was recycled, App.cachedBitmap
			        	// still points at that recycled bitmap, so this check sends it to the
			        	// failure toast just like a null result.
			        	if (null != App.cachedBitmap && !App.cachedBitmap.isRecycled())
						{
			        		pendingEmbellish = true;
						}else
						{
							showToast(getString(R.string.main_Fail), false);
						}
			        }
			}
			break;
		default:
			break;
		}
    }

	@Override
	public void onClick(View v) {
        if(!launching)
        {
            Intent intent;
            switch (v.getId()) {
                case R.id.Main_Tsquare:
                    launching = true;
                	// Without an account, the square and the timeline both go through jumpToLogin:
                	// false records MaterialUI as the target and true records TPhotoUI.
                	if( App.getInstance().getAccount() == null ) {
                		jumpToLogin(false);
                	} else {
                		intent = new Intent(getApplicationContext(), MaterialUI.class);
                		startActivity(intent);
                	}
                    break;

                case R.id.Main_TakePhoto:

                    launching = true;
                    intent = new Intent(getApplicationContext(), TakePhotoActivity.class);
                    intent.putExtra("show_album", true);                        
                    startActivity(intent);
                    break;

                case R.id.Main_Puzzle:
                    launching = true;
                    intent = new Intent(getApplicationContext(), AlbumListActivity.class);
                    startActivity(intent);
                    break;

                case R.id.Main_TimeAblum:
                    launching = true;
                    intent = new Intent(getApplicationContext(), MokaAlbumActivity.class);
                    startActivity(intent);
                    UsageReporter.countUsageByResource(this.getApplicationContext(), ReportType.ReportType_MochaAlbum_UseCnt,0, null);
                    break;
                                    
                case R.id.Main_Tuqu:
                    launching = true;
                    intent = new Intent(getApplicationContext(), TuquActivity.class);
                    startActivity(intent);
                    break;

                case R.id.Main_More:
                    launching = true;
                    intent = new Intent(getApplicationContext(), MoreActivity.class);
                    startActivity(intent);
                    break;
                case R.id.Main_Timeline:
                	if( App.getInstance().getAccount() == null ) {
                		launching = true;
                		jumpToLogin(true);
                	} else {
                		launching = true;
                		intent = new Intent(getApplicationContext(), TPhotoUI.class);
                		startActivity(intent);
                	}
                	break;
            }
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 为了产生全屏的效果
		super.onCreate(savedInstanceState);
		// A window feature must be requested before any content view is set, so the no-title and
		// fullscreen setup comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.main_activity);
		
		Log.v("WXEntryActivity", "onCreate()");
		// Even when handleIntent dispatches to onReq or onResp and they call finish, initialize
		// still runs in this call.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
		
		// 将该app注册到微信
		wxApi.registerApp("YOUR_WEIXIN_APP_ID");
		wxApi.handleIntent(getIntent(), this);
		
		initialize();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Log.v("WXEntryActivity", "onDestroy()");
		// Clears the login redirect and every entry of App.sharedList.
		App.getInstance().clearRedirect();
		App.sharedList.clear();
		photoPath = null;

		if (pushPhotoDialog != null) {
			pushPhotoDialog.cancel();
			pushPhotoDialog = null;
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and shows an exit confirmation instead of closing. OK is the left
		// button, and ExitDialogCallback answers it by killing the process. Other keys get default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CommonDialog expressionSendDailog = new CommonDialog(this, false);
	    	Resources resource = this.getResources();
	        expressionSendDailog.setMessage(resource.getString(R.string.main_Exit));
	        expressionSendDailog.setLeftButtonText(resource.getString(R.string.ok));
	        expressionSendDailog.setRightButtonText(resource.getString(R.string.cancel));
	        expressionSendDailog.setButtonFlags(6);
	        expressionSendDailog.setListener(new ExitDialogCallback(WXEntryActivity.this));
	        expressionSendDailog.setCanceledOnTouchOutside(true);
	        expressionSendDailog.show();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		Log.v("WXEntryActivity", "onNewIntent()");
		// setIntent keeps getIntent current, and handleIntent lets an instance that is already
		// running receive WeChat callbacks too.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		Log.v("WXEntryActivity", "onResume()");
		
		// Cleared on every resume so the home buttons respond again after returning from a started
		// screen.
		launching = false;

		// The flag is cleared before EmbellishPhotoActivity starts, so the next resume runs the
		// push check again; PHOTOPATH and ACTIVITYJUMP 1 go with the intent.
		if(pendingEmbellish)
		{
			pendingEmbellish = false;

			Intent intent2 = new Intent();
			intent2.putExtra("PHOTOPATH", photoPath);
			intent2.putExtra("ACTIVITYJUMP", 1);
			intent2.setClass(getApplicationContext(), EmbellishPhotoActivity.class);
			startActivity(intent2);
		}
		else
		{
			// Every other resume queues a fresh PushCheckTask, so pushed entries are checked again
			// each time the home screen returns.
			RequestManager.getInstance().submit(new PushCheckTask(this));
		}
	}
}
