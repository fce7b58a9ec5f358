/*
 * Shows the outcome of a match test: a percentage from the intent selects a level, which picks a
 * rank image and tip shown beside the two slot photos read from LuckActivity's files. Opening the
 * screen also clears LuckActivity.testing and starts location updates, whose coordinates go into
 * shares. The top-right button rebuilds the list of enabled share targets and either opens
 * ShareMgrUI or shows LuckShareDialog. shareResult sends a file through ShareManager, first
 * rendering the composite image to LuckActivity.resultPicPath with drawShareImage when needed.
 */
package com.um.youpai.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.open.map.MapManager;
import com.open.share.util.NetworkUtil;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.mgr.ShareManager;
import com.um.youpai.util.BitmapUtil;
import com.um.youpai.util.PrefsUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;

public class LuckTestResultActivity extends Activity implements OnClickListener {
	
	/**
	 * Index into rankImageIds and rankTextIds, derived from percent in initViews.
	 */
	private int currentLevel=0;
	int percent=0;
	private LuckShareDialog shareDialog = null;
	String longitude = null;
	String latitude = null;
	private LuckLocationListener locationListener = null;
	/**
	 * Ten entries, one for each level from 0 to 9.
	 */
	private int[] rankImageIds = new int[]{R.drawable.img_yuanfen_test_1,
			R.drawable.img_yuanfen_test_2,
			R.drawable.img_yuanfen_test_3,
			R.drawable.img_yuanfen_test_4,
			R.drawable.img_yuanfen_test_5,
			R.drawable.img_yuanfen_test_6,
			R.drawable.img_yuanfen_test_7,
			R.drawable.img_yuanfen_test_8,
			R.drawable.img_yuanfen_test_9,
			R.drawable.img_yuanfen_test_10};
	int[] rankTextIds=new int[]{
			R.string.luck_test_report1,
			R.string.luck_test_report2,
			R.string.luck_test_report3,
			R.string.luck_test_report4,
			R.string.luck_test_report5,
			R.string.luck_test_report6,
			R.string.luck_test_report7,
			R.string.luck_test_report8,
			R.string.luck_test_report9,
			R.string.luck_test_report10
	};
	
	/**
	 * Raw list of Integer share type codes, rebuilt by collectShareTypes and passed as-is to
	 * ShareManager.
	 */
	private ArrayList shareTypes=new ArrayList();
	private void initViews() {
		percent = getIntent().getIntExtra("CHOICE_MODE", 50);

		// Five points per level above 50, with Java division truncating toward zero: 50 gives -1/5
		// = 0, 56 gives 5/5 = 1, 78 gives 27/5 = 5 and 100 gives 49/5 = 9, the last entry; 40
		// gives -2, which is clamped to 0.
		currentLevel=(percent-50-1)/5;
		if(currentLevel<0 )currentLevel=0;
		ImageButton backButton=(ImageButton)findViewById(R.id.top_back);
		Button btnShare=(Button)findViewById(R.id.top_right);
		backButton.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		
		ImageButton ggButton=(ImageButton)findViewById(R.id.luck_add_ggPic);
		ImageButton mmButton=(ImageButton)findViewById(R.id.luck_add_mmPic);
		
		// Each slot image is set only if its file decodes; otherwise the button keeps its layout
		// image.
		Bitmap ggBitmap=BitmapFactory.decodeFile(LuckActivity.ggPicPath);
		if(ggBitmap!=null)
			ggButton.setImageBitmap(ggBitmap);
		Bitmap mmBitmap=BitmapFactory.decodeFile(LuckActivity.mmPicPath);
		if(mmBitmap!=null)
			mmButton.setImageBitmap(mmBitmap);
		
		TextView tv=(TextView)findViewById(R.id.luck_testResult_tips);
		ImageView iv=(ImageView) findViewById(R.id.luck_testresult_Pic);
		tv.setText(TestTipsManager.getInstance().getTip(currentLevel));
		iv.setImageResource(rankImageIds[this.currentLevel]);
		
		TextView tvPercent=(TextView)findViewById(R.id.luck_testresult_Percent);
		String report=(String)getText(R.string.luck_test_percent);
		// The localized template takes the raw percent as its format argument.
		report=String.format(report, percent);
		tvPercent.setText(report);
		refreshLocation();
		// Clears the static lock that LuckActivity set when the test started.
		LuckActivity.testing = false;
	}
	final void shareResult(String filePath,String title) {
		
		// Nothing is shared for an empty path, and without a network a toast is shown instead.
		if (TextUtils.isEmpty(filePath)) {
			return;
		}
		
		if (!NetworkUtil.isNetworkAvailable()) {
            Toast.makeText(this, getString(R.string.more_detect_internet),
            		Toast.LENGTH_LONG).show();
            return ;
        }
		
		// A size of zero or less means the file is absent or unreadable. In that case the image is
		// rendered again, and a rendering failure is printed and cancels the share.
		int[] size=BitmapUtil.getImageSize(filePath);
		
		if(size[0] <= 0 || size[1] <= 0){
			try {
				drawShareImage();
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
		
		// Null coordinates are sent as "0.0", and type 4 tags the share; the targets come from the
		// shareTypes list built by the last collectShareTypes call.
		Bundle extra = new Bundle();
        extra.putString("bundle_key_text", title);
        extra.putString("bundle_key_imgpath", filePath);
        extra.putString("bundle_key_latitude", latitude != null ? latitude : "0.0");
        extra.putString("bundle_key_longitude", longitude != null ? longitude : "0.0");
        extra.putInt("luck_share_type", 4);
         	
     	ShareManager.getInstance().share(shareTypes, extra);
		
	}
	
	private void drawShareImage() throws IOException, URISyntaxException {
		Paint paint = new Paint() ;
		paint.setAntiAlias(true);
		
		// Layout uses a 440-unit design width scaled by ratio; e.g. an 880-pixel background gives
		// ratio 2, so each photo square spans 168*2 = 336 pixels, the left one from (52,52) to
		// (388,388).
		Bitmap bg = BitmapFactory.decodeResource(getResources(), R.drawable.luck_weibo_bg).copy(Config.ARGB_8888, true);
		Bitmap result = Bitmap.createBitmap(bg.getWidth(), bg.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		float ratio = (float) (bg.getWidth() / 440.0);
		
		canvas.drawBitmap(bg, 0, 0, paint);
		// The background is recycled right after it is drawn; only result is kept.
		BitmapUtil.recycle(bg);
		
		// Photos are decoded near the target square size and stretched into it, gg on the left and
		// mm on the right.
		Bitmap ggBitmap = BitmapUtil.loadBitmap(getApplicationContext(), LuckActivity.ggPicPath,(int)(168*ratio), (int)(168*ratio), null);
		Rect srcRect=new Rect(0,0,ggBitmap.getWidth(),ggBitmap.getHeight());
		RectF rectF=new RectF(26*ratio, 26*ratio, 194*ratio, 194*ratio);
		canvas.drawBitmap(ggBitmap, srcRect, rectF,paint);
		BitmapUtil.recycle(ggBitmap);
		
		Bitmap mmBitmap = BitmapUtil.loadBitmap(getApplicationContext(), LuckActivity.mmPicPath,(int)(168*ratio), (int)(168*ratio), null);
		srcRect=new Rect(0,0,mmBitmap.getWidth(),mmBitmap.getHeight());
		rectF=new RectF(247*ratio, 26*ratio, 415*ratio, 194*ratio);
		canvas.drawBitmap(mmBitmap, srcRect, rectF,paint);
		BitmapUtil.recycle(mmBitmap);
		
		// Rank label in grey, then the percent in red at x = 182 units on the same baseline.
		paint.setColor(Color.parseColor("#8c887c"));
		paint.setTextSize(22 * ratio);
		String text = getString(R.string.luck_test_result_rank);
		canvas.drawText(text, 0, text.length(), 26 * ratio, 276 * ratio, paint);
		
		paint.setColor(Color.parseColor("#f77d79"));
		paint.setTextSize(22 * ratio);
		text = String.valueOf(percent) + "%";
		canvas.drawText(text, 0, text.length(), 182 * ratio, 276 * ratio, paint);
		
		// The rank image for the current level goes into a small box to the right of the percent.
		Bitmap rankBitmap = BitmapFactory.decodeResource(getResources(), rankImageIds[currentLevel]).copy(Config.ARGB_8888, true);
		srcRect=new Rect(0,0,rankBitmap.getWidth(),rankBitmap.getHeight());
		rectF=new RectF(260*ratio, 227*ratio, 323*ratio, 285*ratio);
		canvas.drawBitmap(rankBitmap, srcRect, rectF,paint);
		BitmapUtil.recycle(rankBitmap);
		
		paint.setColor(Color.parseColor("#8c887c"));
		paint.setTextSize(16 * ratio);
		text = TestTipsManager.getInstance().getTip(currentLevel);
		int startX = (int)(26*ratio);
		// characters per line
		int width = (int) ((canvas.getWidth() - 52 * ratio) / (16 * ratio));
		int temp = 0;
		int startY = (int)(310 * ratio);
		// Each pass draws up to width characters and moves down 20 units; e.g. 50 characters at 24
		// per line give lines of 24, 24 and 2.
		while(temp < text.length()){
			int len = text.length() - temp >= width ? width : text.length() - temp;
			canvas.drawText(text, temp, temp + len, startX, startY, paint);
			temp += len;
			startY += 20 * ratio;
		}
		
		// Written as JPEG at quality 100 to the shared result path; the stream is flushed only if
		// compression succeeded, and IO errors propagate to the caller.
		OutputStream os = new FileOutputStream(new File(LuckActivity.resultPicPath));
		if(result.compress(CompressFormat.JPEG, 100, os)){
			os.flush();
		}
		os.close();
		if(result != null){
			result.recycle();
		}
		
	}

	/**
	 * Rebuilds the list in the order 7, 1, 2, 5, 3. Each type needs its "N_isShow" preference,
	 * which defaults to true. Type 7 also needs a signed-in account, and the others need the
	 * platform manager to report it authorized. Returns the count.
	 */
	private int collectShareTypes() {
		shareTypes.clear();
		
		if(PrefsUtil.getBoolean("openshare_setting_dynamic", "7_isShow", true)){
			if(App.getInstance().getAccount() != null){
				shareTypes.add(7);
			}
		}
		
		if (PrefsUtil.getBoolean("openshare_setting_dynamic", "1_isShow", true)) {
			if (com.open.share.ShareManager.getInstance().isAuthorized(1, (Context) this)) {
				shareTypes.add(1);
			}
		}
		
		if (PrefsUtil.getBoolean("openshare_setting_dynamic", "2_isShow", true)) {
			if (com.open.share.ShareManager.getInstance().isAuthorized(2, (Context) this)) {
				shareTypes.add(2);
			}
		}
		
		if (PrefsUtil.getBoolean("openshare_setting_dynamic", "5_isShow", true)) {
			if (com.open.share.ShareManager.getInstance().isAuthorized(5, (Context) this)) {
				shareTypes.add(5);
			}
		}
		
		if (PrefsUtil.getBoolean("openshare_setting_dynamic", "3_isShow", true)) {
			if (com.open.share.ShareManager.getInstance().isAuthorized(3, (Context) this)) {
				shareTypes.add(3);
			}
		}
		
		return shareTypes.size();
	}
	
	private void refreshLocation() {
		// Both fields start null, so the first call removes this screen's listener and restarts the
		// map manager with it; a later call with both set clears them to "".
		if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
			latitude = "";
			longitude = "";
		} else {
			MapManager.getInstance();

			if (locationListener == null) {
				// Created once and kept, so later calls and onDestroy remove the same instance
				// that was registered.
				locationListener = new LuckLocationListener(this);
			}
			LuckLocationListener listener = locationListener;

	 		MapManager.getInstance().mapManager.getLocationManager().removeUpdates(listener);
	 		MapManager.getInstance().mapManager.stop();
	 		MapManager.getInstance().mapManager.getLocationManager().requestLocationUpdates(listener);
	 		MapManager.getInstance().mapManager.start();
		}
		
	}
	
	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.top_back:{
			finish();
			break;
		}
		case R.id.top_right:{
			// No enabled targets, or only type 7 (which needs just a signed-in account), opens
			// ShareMgrUI; the second test calls collectShareTypes again, rebuilding the list.
			if(collectShareTypes()<1){
				intent=new Intent(this , ShareMgrUI.class);
				startActivity(intent);
			}
			else {
				if( collectShareTypes()==1&&((Integer)shareTypes.get(0)).intValue()==7){
					intent=new Intent(this , ShareMgrUI.class);
					startActivity(intent);
				}else{
					// The dialog is built on the first tap and reused afterwards.
					if(shareDialog == null)
						shareDialog = new LuckShareDialog(this,  this, null);
			        shareDialog.show();
				}
			}
			break;
		}
		default:
			break;
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_lucktestresult);
		initViews();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the listener instance that refreshLocation registered, then cancels a
		// showing dialog and drops the share list.
		if (locationListener != null) {
			MapManager.getInstance().mapManager.getLocationManager().removeUpdates(locationListener);
			locationListener = null;
		}
		if(shareDialog != null && shareDialog.isShowing()){
			shareDialog.cancel();
		}
		shareDialog = null;
		if(shareTypes!=null)shareTypes.clear();
		shareTypes=null;

	}
}
