/*
 * Lets the user pick up to nine photos from an album grid and shows the chosen ones in a strip of
 * slot views. Nine slot views are created in onCreate and moved between the static pendingViews
 * pool and the selectedViews list. Each slot's tag holds its photo path, and tapping a chosen slot
 * returns it to the pool. The grid adapter is built on the first window focus, after the grid has
 * been measured. Back, by key or button, returns RESULT_OK with the chosen paths; confirm returns
 * result code 1 and needs at least two photos.
 */
package com.um.youpai.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.common.ThumbnailAdapter;
import com.um.youpai.image.ImageCache;
import com.um.youpai.util.AppConfig;
import com.um.youpai.util.BitmapUtil;
import com.um.youpai.util.StorageUtil;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;

/**
 * Serves as the click listener for the top buttons and for every slot view (onClick), and as the
 * grid's item listener (onItemClick).
 */
public class AlbumPickPhotoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * 选中的图片列表
     */
    public static ArrayList selectedViews;
    /**
     * 等待选取的图片列表
     */
    public static ArrayList pendingViews;

    /**
     * Stays null until the first window focus; onWindowFocusChanged tests this null so the adapter
     * is built only once, and onDestroy releases it.
     */
    private ThumbnailAdapter photoAdapter;
    private GridView gridView;          // 相册缩略图gridview
    private TableRow selectedContent;   // 选中的图片展示table
    private TextView selectedText;      // 提示已经选择了多少图片
    private TextView tipsView;          // 提示选择了几张以上的图片可以合成

    /**
     * The string list from the "CHOICE_MODE" extra, handed unchanged to the ThumbnailAdapter.
     */
    private ArrayList choiceMode;

    private boolean receiverRegistered = false;
    /**
     * Set once a result has been set and finish() called, so later clicks or back presses cannot
     * set a second result; onResume clears it.
     */
    private boolean finishing = false;
    /**
     * Holds the dialog from the last failed storage check so a later successful check or onDestroy
     * can cancel it.
     */
    private Dialog storageErrorDialog = null;

    /**
     * Registered in onResume and unregistered in onPause; receiverRegistered keeps the unregister
     * call paired with a registration.
     */
    private BroadcastReceiver mediaReceiver = new MediaMountReceiver(this);


    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.albumpickphoto_activity);

        // The intent must carry "folder", "CHOICE_MODE" and "selected"; the loop below iterates
        // "selected" directly.
        Bundle extras = getIntent().getExtras();

        Button backBtn = (Button) findViewById(R.id.topBackBtn);
        backBtn.setOnClickListener(this);

        Button confirmBtn = (Button) findViewById(R.id.topConfrimBtn);
        confirmBtn.setOnClickListener(this);
        confirmBtn.setText(getString(R.string.puzzle_albume));
        TextView textView = (TextView) findViewById(R.id.topText);
        textView.setText(extras.getString("folder"));

        gridView = (GridView) findViewById(R.id.AlbumPickPhoto_PhotoFlowView);
        gridView.setFastScrollEnabled(false);

        // The static lists are recreated on each onCreate, so slots belonging to an earlier
        // instance are dropped; the capacity of 9 matches the number of slots.
        selectedViews = new ArrayList(9);
        pendingViews = new ArrayList(9);
        selectedContent = (TableRow) findViewById(R.id.AlbumPickPhoto_selected_content);
        selectedText = (TextView) findViewById(R.id.AlbumPickPhoto_selected_text);
        tipsView = (TextView) findViewById(R.id.AlbumPickPhoto_tips_textview);

        choiceMode = extras.getStringArrayList("CHOICE_MODE");

        // Result code 0 stays in place unless a button or the back key sets another.
        setResult(0);


        // All nine slots start in the pool; nine is the selection limit, which is also why the tip
        // text shows 9 minus the selected count.
        for (int i = 0; i < 9; i++) {
            RelativeLayout view = AlbumListActivity.createSelectedItemView(getApplicationContext());
            view.setOnClickListener(this);
            pendingViews.add(view);
        }

        ArrayList<String> selected = extras.getStringArrayList("selected");
        ImageCache cache = ImageCache.getInstance();
        // Decode size for preselected photos: with screenShortSide 720, w = 288 and h = 216.
        int w = (int) (App.screenShortSide * 2.0f / 5.0f);
        int h = (int) (w * 3.0f / 4.0f);
        // Each preselected path takes a slot from the front of the pool, so at most nine paths can
        // be passed; remove(0) on an empty pool throws IndexOutOfBoundsException.
        for (String path : selected) {
            RelativeLayout right = (RelativeLayout) pendingViews.remove(0);
            right.setTag(path);
            ImageView ivRight = (ImageView) right.findViewById(R.id.albumlist_selecteditem_image);
            /**
             * 加载图片
             */
            Bitmap cacheBitmap = cache.get(path);
            // On a cache miss the photo is decoded at w by h. A decode error is only printed and
            // leaves the bitmap null, so the slot is still selected but shows no image.
            if (cacheBitmap == null) {
                try {
                    cacheBitmap = BitmapUtil.decodeBitmap(getApplicationContext(), path, w, h, null);
                } catch (OutOfMemoryError er) {
                    er.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                // Only bitmaps that decoded successfully are cached under their path.
                if (cacheBitmap != null) {
                    cache.put(cacheBitmap, path);
                }
            }
            ivRight.setImageBitmap(cacheBitmap);
            selectedContent.addView(right);
            selectedViews.add(right);
        }
        // The tip shows the selected count and the remaining room; for example, 3 selected gives 3
        // and 6.
        selectedText.setText(String.format(getString(R.string.mokaalbum_pick_photo_tip), selectedViews.size(), 9 - selectedViews.size()));
        // The hint about the minimum stays visible while fewer than two photos are chosen.
        tipsView.setVisibility(selectedViews.size() < 2 ? View.VISIBLE : View.INVISIBLE);
    }

    private void registerMediaReceiver() {
        // Storage broadcasts carry file: URIs, so the filter also needs the file data scheme to
        // match them. The flag set afterwards lets onPause unregister exactly once.
        IntentFilter localIntentFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        localIntentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        localIntentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        localIntentFilter.addAction(Intent.ACTION_MEDIA_CHECKING);
        localIntentFilter.addDataScheme("file");
        registerReceiver(mediaReceiver, localIntentFilter);
        receiverRegistered = true;
    }

    // 检查sd卡
    final boolean checkStorageAvailable() {
        String errStr = null;
        boolean result = false;
        // 检查sd卡是否就绪或是否空间足够
        int space = StorageUtil.getAvailableSpace();
        // StorageUtil reports -1 for no storage, which is split further by whether the card is
        // still being checked, -2 for an access failure, and any value below 1 as too little
        // space.
        if(space == -1 ) {
        	if(Environment.MEDIA_CHECKING.equals(Environment.getExternalStorageState()))
                errStr = getString(R.string.takephoto_preparing_sd);
        	else
        		errStr = getString(R.string.takephoto_no_storage);
        } else if (space == -2){
        	errStr = getString(R.string.takephoto_access_sd_fail);
        } else if(space < 1){
            errStr = getString(R.string.takephoto_not_enough_space);
        }

        // On error a dialog is shown and the result code becomes 9. On success any earlier error
        // dialog is cancelled, the result is reset to 0 and true is returned.
        if (errStr != null) {
            // 内容提醒
            storageErrorDialog = StorageUtil.createDialog(this, errStr, true, false);
            setResult(9);
        } else {
            if (storageErrorDialog != null) {
                storageErrorDialog.cancel();
                storageErrorDialog = null;
            }
            setResult(0);
            result = true;
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        // Once a result has been chosen, every click is ignored.
        if (finishing) return;
        switch (view.getId()) {
            case R.id.topBackBtn: {
                finishing = true;

                // Collects each chosen slot's path in strip order, so the caller gets the paths in
                // the order they were picked.
                ArrayList<String> selected = new ArrayList<String>(selectedViews.size());
                for (RelativeLayout right : (ArrayList<RelativeLayout>) selectedViews) {
                    selected.add((String) right.getTag());
                }

                Intent extras = new Intent();
                extras.putStringArrayListExtra("selected", selected);
                setResult(RESULT_OK, extras);
                finish();
                break;
            }
            case R.id.topConfrimBtn: {
                // Confirm needs at least two photos; with fewer, a toast is shown and the activity
                // stays open.
                if (selectedViews.size() < 2) {
                    showToast(String.format(getString(R.string.puzzle_min_tip), 2), false);
                    break;
                }
                finishing = true;

                ArrayList<String> selected = new ArrayList<String>(selectedViews.size());
                for (RelativeLayout right : (ArrayList<RelativeLayout>) selectedViews) {
                    selected.add((String) right.getTag());
                }

                Intent extras = new Intent();
                extras.putStringArrayListExtra("selected", selected);
                // Result code 1 tells the caller the user confirmed, unlike back, which returns
                // RESULT_OK (-1).
                setResult(1, extras);
                finish();
                break;
            }
            /*
             * 从已选区域清除后，会被设置到可选区域。
             */
            default: {
            	// Any other clicked view is a slot. The chosen slot is found in the strip by its
            	// path tag; if the same path fills two slots, the first match in the strip is
            	// removed.
            	View el = selectedContent.findViewWithTag(view.getTag());
                if (el == null) {
                    break;
                }
                selectedContent.removeView(el);
                selectedViews.remove(el);
                // A freed slot goes to the end of the pool, while onItemClick takes slots from the
                // front.
                pendingViews.add((RelativeLayout) el);

                selectedText.setText(String.format(getString(R.string.mokaalbum_pick_photo_tip), selectedViews.size(), 9 - selectedViews.size()));
                // Removing a photo can only lower the count, so the hint is only made visible here
                // and never hidden.
                if (selectedViews.size() < 2) {
                    tipsView.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (storageErrorDialog != null) {
            storageErrorDialog.cancel();
            storageErrorDialog = null;
        }

        // Detaches the grid and its adapter before releasing the adapter, so the grid holds no
        // reference to the released adapter.
        gridView.removeAllViewsInLayout();
        gridView.setAdapter(null);
        gridView = null;
        if (photoAdapter != null) {
            photoAdapter.release();
            photoAdapter = null;
        }
        // The receiver was already unregistered in onPause, so only the reference is dropped here.
        mediaReceiver = null;

        selectedContent.removeAllViews();
        selectedContent = null;
        // selectedViews and pendingViews are static and outlive this activity, so all slots drop
        // their listener, which is this activity.
        for(RelativeLayout rl : (ArrayList<RelativeLayout>) selectedViews) {
        	rl.setOnClickListener(null);
        }
        for(RelativeLayout rl : (ArrayList<RelativeLayout>) pendingViews) {
        	rl.setOnClickListener(null);
        }

        if (AppConfig.traceEnabled) {
            // Logs the native heap allocation in megabytes, e.g. 10485760 bytes gives 10.0MB.
            float maxMemory = Debug.getNativeHeapAllocatedSize() / (1024.0f * 1024.0f);
            Log.d("AlbumPickPhotoActivity-onDestroy", Thread.currentThread().getId() + " Size:" + maxMemory + "MB");
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int pos, long id) {
        // Expects each grid cell's first child to be a group whose first child is the thumbnail
        // ImageView. Only a String tag is taken as a path; a null or Bitmap tag means the click is
        // ignored.
        ViewGroup group = (ViewGroup) ((ViewGroup) view).getChildAt(0);
        ImageView el = (ImageView) group.getChildAt(0);
        Object obj = el.getTag();
        if (obj == null || obj instanceof Bitmap) {
            return;
        }
        String path = (String) obj;
        // The first pooled slot is reused and shown with the grid cell's own drawable object, so
        // the photo is not decoded again.
        if (pendingViews.size() > 0) {
            RelativeLayout right = (RelativeLayout) pendingViews.remove(0);
            right.setTag(path);
            ImageView iv = (ImageView) right.findViewById(R.id.albumlist_selecteditem_image);
            iv.setImageDrawable(el.getDrawable());

            selectedContent.addView(right);
            selectedViews.add(right);
            selectedText.setText(String.format(getString(R.string.mokaalbum_pick_photo_tip), selectedViews.size(), 9 - selectedViews.size()));
            tipsView.setVisibility(selectedViews.size() < 2 ? View.VISIBLE : View.INVISIBLE);

        } else {
            // An empty pool means nine photos are already chosen.
            showToast(String.format(getString(R.string.puzzle_max_tip), 9), false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns RESULT_OK with the paths, the same as the top back button. Back is always
        // consumed; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && !finishing) {
            finishing = true;

            ArrayList<String> selected = new ArrayList<String>(selectedViews.size());
            for (RelativeLayout right : (ArrayList<RelativeLayout>) selectedViews) {
                selected.add((String) right.getTag());
            }

            Intent extras = new Intent();
            extras.putStringArrayListExtra("selected", selected);

            setResult(RESULT_OK, extras);
            finish();

            return true;
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering only after a matching registration avoids an IllegalArgumentException from
        // unregisterReceiver.
        if (receiverRegistered) {
            unregisterReceiver(mediaReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume clears the finish guard and registers the receiver again, paired with the
        // unregister in onPause.
        finishing = false;
        registerMediaReceiver();

        if (AppConfig.traceEnabled) {
            float maxMemory = Debug.getNativeHeapAllocatedSize() / (1024.0f * 1024.0f);
            Log.d("AlbumPickPhotoActivity-onResume", Thread.currentThread().getId() + " Size:" + maxMemory + "MB");
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The grid width is only known after layout, so the adapter is created on the first focus
        // gain, when photoAdapter is still null.
        if (hasFocus && photoAdapter == null) {
            // 用户可用空间
            int usableSpace = gridView.getMeasuredWidth();
            // Example: with screenShortSide 720 and a measured width of 720, spacing is 4,
            // usableSpace becomes 720 - 16 = 704 and each column is 176 pixels.
            int spacing = App.screenShortSide > 480 ? 4 : 2;
            usableSpace -= 4 * spacing;
            // 确定缩略图的尺寸
            gridView.setGravity(Gravity.CENTER);
            gridView.setHorizontalSpacing(spacing);
            gridView.setVerticalSpacing(spacing);
            gridView.setNumColumns(4);
            gridView.setColumnWidth(usableSpace / 4);
            gridView.setStretchMode(GridView.STRETCH_SPACING);
            int width = usableSpace / 4;
            // Thumbnails are requested as squares of one column width.
            photoAdapter = new ThumbnailAdapter(getApplicationContext(), choiceMode, width, width);
            gridView.setAdapter(photoAdapter);
            gridView.setOnScrollListener(photoAdapter);
            gridView.setOnItemClickListener(this);
            photoAdapter.resetScroll();
        }
    }
}
