/*
 * Lets the user fill two photo slots and start a match test on them. Tapping a slot stores it in
 * selectedSlot and opens a choice dialog. A picked image returned for request 7 is size-checked
 * and sets pendingEdit, which onResume turns into a launch of PushImageEditActivity writing to
 * that slot's file. Results for requests 1 to 3, where 3 is the edit screen, start a load of the
 * saved file. A test may start only after both slots' ready flags are cleared by those loads; it
 * then sets the static testing flag, which blocks clicks and keys until onDestroy or the result
 * screen resets it.
 */
package com.um.youpai.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.um.facedetect.FdJni;
import com.um.widget.CommonDialog;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.util.AppConfig;
import com.um.youpai.util.BitmapUtil;
import com.um.youpai.util.PathConfig;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

import java.io.File;

public class LuckActivity extends Activity implements OnClickListener {
	
	/**
	 * Shortest side a picked image may have, in pixels, checked in onActivityResult for request 7.
	 */
	public static int minImageSize = 100; //pixel
	public static int maxImageSize = 100;
	
	/**
	 * Fixed paths shared with LuckTestResultActivity, which decodes the two slot images and writes
	 * its rendered share image to resultPicPath.
	 */
	public final static String mmPicPath=PathConfig.baseDir+"LUCKMM.ig";
	public final static String ggPicPath=PathConfig.baseDir+"LUCKGG.ig";
	public final static String resultPicPath=PathConfig.baseDir+"LUCKResult.ig";
	
	private final int ggSlotCode = 1;
	private final int mmSlotCode = 2;
	Button startButton=null;
	ImageButton addGgButton=null;
	ImageButton addMmButton=null;
	/**
	 * Static, so it outlives this instance and is read and reset by LuckTestResultActivity; while
	 * it is true, onClick ignores taps and onKeyDown consumes every key.
	 */
	public static boolean testing = false;
	
  	CommonDialog choicePicDialog=null;
  	/**
  	 * Both start true and are set false only when a valid file for that slot begins loading;
  	 * onClick starts a test only when both are false.
  	 */
  	private boolean ggPicReady = true;
	private boolean mmPicReady = true;
	private boolean pendingEdit = false;
	File ggFile = null;
	File mmFile = null;
	
	/**
	 * Slot codes compared against selectedSlot, where -1 means no slot; every click sets -1 before
	 * any branch runs.
	 */
	int ggSlot = ggSlotCode;
	private int mmSlot = mmSlotCode;
	int selectedSlot = -1;
	
	FdJni fdJni = null;
	int progressState = -1;
	boolean awaitingPick = false;
	int needTwoPicMsgId=R.string.luck_need_2pic;

	/**
	 * One-element array so the value can be shared by reference; zeroed in initViews.
	 */
	double[] progressHolder = new double[1];
	
	Handler handler=new LuckActivityHandler(this);

	private BroadcastReceiver imageChangeReceiver = new LuckPushImageReceiver(this);
	
	private void initViews(){
		startButton=(Button)findViewById(R.id.luck_start_test);
		addGgButton=(ImageButton)findViewById(R.id.luck_add_ggPic);
		addMmButton=(ImageButton)findViewById(R.id.luck_add_mmPic);
		startButton.setOnClickListener(this);
		addGgButton.setOnClickListener(this);
		addMmButton.setOnClickListener(this);
		findViewById(R.id.top_back).setOnClickListener(this);
		PathConfig.ensureDir(LuckActivity.ggPicPath);
		PathConfig.ensureDir(LuckActivity.mmPicPath);
		ggFile = new File(ggPicPath);
		mmFile = new File(mmPicPath);
		fdJni = new FdJni();
		progressHolder[0] = 0;
	}
	
	final boolean isValidFile(File file){
		return file != null && file.exists() && file.length() > 0;
	}
	
	private void registerImageReceiver() {
		IntentFilter filter = new IntentFilter("pushimage_change_action");
		registerReceiver(imageChangeReceiver, filter);
	}
	
	private void showChoicePicDialog() {
		// Created lazily and reused; dismissChoicePicDialog drops the field, so the next call
		// builds a new dialog.
		if(choicePicDialog==null){
			choicePicDialog =new CommonDialog(this,R.layout.dialog_luck_choicepic,false);
			choicePicDialog.setCanceledOnTouchOutside(true);
			choicePicDialog.setListener(new LuckDialogInitializer(this));
		}
		choicePicDialog.show();
	}
	
	private void dismissChoicePicDialog() {
		if(choicePicDialog!=null){
			if(choicePicDialog.isShowing())
				choicePicDialog.cancel();
		}
		choicePicDialog=null;
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		switch (requestCode) {
		case 1:
		case 2:
		case 3: {
			// awaitingPick is cleared first, so a second result for the same pick is ignored.
			if (awaitingPick) {
				awaitingPick = false;
				// The selected slot's file must exist and be non-empty; a selectedSlot of -1
				// checks mmFile and then matches neither branch below.
				if (!isValidFile(selectedSlot == ggSlot ? ggFile : mmFile)) break;
				if (selectedSlot == ggSlot) {
					ggPicReady = false;
					// Any load already queued for this path is cancelled before a new one starts
					// for the rewritten file.
					ImageLoader.getInstance().cancel(LuckActivity.ggPicPath);
					Bundle initBundle = new Bundle();
					initBundle.putString("reqUrl", LuckActivity.ggPicPath);
					initBundle.putString("savaDir", "");
					initBundle.putParcelable("defaultImg", null);
					ImageLoader.getInstance().load(initBundle, new LuckImageLoadCallback(this));
				} else if(selectedSlot == mmSlot) {
					mmPicReady = false;
					awaitingPick = false;
					ImageLoader.getInstance().cancel(LuckActivity.mmPicPath);
					Bundle initBundle = new Bundle();
					initBundle.putString("reqUrl", LuckActivity.mmPicPath);
					initBundle.putString("savaDir", "");
					initBundle.putParcelable("defaultImg", null);
					ImageLoader.getInstance().load(initBundle, new PreviewImageLoadCallback(this));
				}
			}
			break;
		}
		case 7: {
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				if(uri != null){
					try {
						// The previous shared bitmap is recycled before it is replaced; the new
						// one is loaded scaled to the display size.
						if(App.cachedBitmap != null){
							App.cachedBitmap.recycle();
						}
						App.cachedBitmap=BitmapUtil.loadBitmap(getApplicationContext(), uri.toString(), App.displayWidth, App.displayHeight, null);
						if (App.cachedBitmap != null && !App.cachedBitmap.isRecycled()) {
							// The shorter side decides: an 80x300 image gives 80, below
							// minImageSize of 100, so a toast is shown and no edit follows.
							int width = Math.min(App.cachedBitmap.getWidth(), App.cachedBitmap.getHeight());
							if(width < minImageSize){
								Toast.makeText(this, getResources().getString(R.string.luck_test_limit), Toast.LENGTH_SHORT).show();
							}else{
								// to edit
								pendingEdit = true;
							}

							
						}else{	//cache fail
							Toast.makeText(this, getResources().getString(R.string.main_Fail), Toast.LENGTH_SHORT).show();
							// Returning here skips super.onActivityResult; exceptions below are
							// only printed and fall through to it.
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			}
			break;
		}
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		// Cleared on every click, before the testing check, so onResume and the next result see -1
		// unless a slot button set it again.
		selectedSlot = -1;
		if(testing) return;//检测中不响应click
		switch (view.getId()) {
			case R.id.luck_add_ggPic:
			case R.id.luck_add_mmPic:{
				if(view.getId()==R.id.luck_add_ggPic){
					selectedSlot = this.ggSlot;
				}else{
					selectedSlot = this.mmSlot;
				}
				showChoicePicDialog();
				break;
			}
			
			case R.id.luck_start_test:{
				//提交
				if (ggPicReady || mmPicReady) {
					// Reached when either flag is still true, meaning at least one slot has not
					// started loading.
					Toast toast=Toast.makeText(
							getApplicationContext(),
							needTwoPicMsgId,
							Toast.LENGTH_LONG);
					toast.show();
				} else {
					// Sets the static lock, resets progressState and sends message 1 to the
					// handler, then swaps the start button for the wait tip and animation.
					testing = true;
					progressState = -1;
					handler.sendEmptyMessage(1);
					startButton.setVisibility(View.GONE);
					ImageView tip=(ImageView)findViewById(R.id.luck_wait_tip);
					tip.setVisibility(View.VISIBLE);
					
					ImageView imageView=(ImageView) findViewById(R.id.luck_wait_cartoon);
					imageView.setVisibility(View.VISIBLE);
					AnimationDrawable ad=(AnimationDrawable)imageView.getBackground();
					// The animation is started from a runnable posted to the view, not directly
					// inside this click handler.
					imageView.post(new AnimationStarter(this,ad));
					
					if(AppConfig.statsEnabled){
						UsageReporter.countUsageByResource(getApplicationContext(), ReportType.ReportType_LuckTest_Cnt, R.string.LuckTest_test,null);
					}
				}
				break;
			}
			case R.id.top_back:
				finish();
				break;
			default:
				break;
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_luck);
		initViews();
		registerImageReceiver();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending message 1 is removed before the handler is dropped; testing is reset so a later
		// instance accepts input, and both slot files are deleted.
		handler.removeMessages(1);
		handler = null;
		testing = false;
		startButton = null;
		addGgButton = null;
		addMmButton = null;
		fdJni = null;
		unregisterReceiver(imageChangeReceiver);
		PathConfig.deleteFile(ggPicPath);
		PathConfig.deleteFile(mmPicPath);
		dismissChoicePicDialog();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While testing, every key is consumed; otherwise back finishes the screen and other keys
		// get default handling.
		if(testing == false){
			if(keyCode == KeyEvent.KEYCODE_BACK){
				finish();
			}else{
				return super.onKeyDown(keyCode, event);
			}
		}
		return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Consumes the flag set by a size-checked pick; the edit screen writes to the gg path only
		// when selectedSlot equals ggSlot, to the mm path otherwise, and reports back as request
		// 3.
		if(pendingEdit){
			pendingEdit = false;
			Intent intent = new Intent(this.getApplicationContext(), PushImageEditActivity.class);
			if(selectedSlot == ggSlot)
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(ggPicPath)));
			else
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mmPicPath)));
			intent.putExtra(PushImageEditActivity.targetActivityExtra, LuckActivity.class.getName());
	    	startActivityForResult(intent, 3);
		}
	}
}
