/*
 * Shows the photos of the album passed in the "CHOICE_MODE" extra in a paging ViewFlow, and fills
 * a bottom bar with the shown photo's address, date with weekday, and caption. onCreate reads the
 * album, the edit flag and the start position, then locks clicks. The first time the window gains
 * focus, focusTask goes to the front of the handler queue and clicks are unlocked. An address
 * comes from the photo's description, then a local MapDao lookup, then an asynchronous reverse
 * geocode, and is cached in locationNames by page position. Back returns selectedItems in edit
 * mode, and delete opens a confirmation dialog.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKSearch;
import com.open.map.MapManager;
import com.um.widget.CommonDialog;
import com.um.widget.ItemClickListener;
import com.um.widget.ViewFlow;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.common.PreviewListAdapter;
import com.um.youpai.dao.MapDao;
import com.um.youpai.account.UserAccount;
import com.um.youpai.album.model.AlbumInfo;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.album.model.PhotoRankComparator;
import com.um.youpai.util.AppConfig;
import com.um.youpai.util.DateUtils2;

import java.util.ArrayList;
import java.util.Collections;

public class EventAlbumListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ItemClickListener
{
    /**
     * What sortAlbumPhotos sends to handler; onDestroy removes any still queued before the handler
     * is dropped.
     */
    private final int                 SORT_MSG     = 0x01bc;                                              // 排序消息

    ViewFlow                          photoFlow;                                                          // 翻页列表
    PreviewListAdapter                albumHelper;                                                        // 数据适配器

    UserAccount                       user;                                                               // 当前登录用户
    AlbumInfo                         album;                                                              // 传入的相册
    LinearLayout                      photoDataLayout;
    TextView                          locationText;                                                       // 位置
    private TextView                  titleText;                                                          // 相册标题
    String[]                          locationNames;
    private TextView                  timeText;
    private TextView                  contentText;
    /**
     * Message target built around this activity; onDestroy sets it to null, so it is only usable
     * between construction and onDestroy.
     */
    Handler                           handler      = new EventAlbumMessageHandler(this);
    private Runnable                  focusTask    = new EventAlbumLoadRunnable(this);                    // 获得焦点后的任务
    /**
     * True from onCreate until the window first gains focus, and again once the back button starts
     * finishing; while it is set, onClick and the back key do nothing.
     */
    private boolean                   clickLocked  = false;                                               // 点击锁标志
    /**
     * Makes sure focusTask is posted only on the first focus gain, not on every later one.
     */
    private boolean                   firstFocus   = true;                                                // 首次获得焦点

    /**
     * Sent back under "CHOICE_MODE" with RESULT_OK on back, but only when editMode is on and the
     * list is not empty.
     */
    ArrayList<Integer>                selectedItems = new ArrayList<Integer>();
    /**
     * Taken from the "mode" extra, defaulting to true; false hides the delete button and
     * suppresses the result on back.
     */
    private boolean                   editMode     = true;
    /**
     * Page to start on, from the "position" extra, defaulting to 0.
     */
    int                               position     = 0;

    /**
     * 对照片排序后发送消息刷新列表
     */
    final void sortAlbumPhotos()
    {
        // Sorting is skipped for an empty list, but the message is still sent, so the refresh
        // happens either way.
        if (album.items.size() > 0)
            Collections.sort(album.items, new PhotoRankComparator());
        Message.obtain(handler, SORT_MSG).sendToTarget();

    }

    // 逆地址查询
    private void reverseGeocode(final int position, double lon, double lat)
    {

        // Each lookup gets its own MKSearch on the shared map manager; the listener keeps the page
        // position and coordinates so the answer can be matched to the page that asked.
        MKSearch mkSearch = new MKSearch();
        mkSearch.init(MapManager.getInstance().mapManager, new EventAlbumGeoSearchListener(this, position, lat, lon));
        // GeoPoint takes integer microdegrees, latitude first: lat 22.5 becomes 22500000, and the
        // cast truncates any fraction toward zero.
        GeoPoint point = new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
        mkSearch.reverseGeocode(point);
    }

    /**
     * 显示当前图片的位置、时间和内容信息
     * @param view 当前的View
     * @param position 图片所在的位置
     */
    @Override
    public void onItemClick2(View view, final int position)
    {
        // position must be a valid index into both album.items and locationNames.
        final PhotoInfo photo = album.items.get(position);
        // 设置底部地址信息
        if (photo.longitude == 0.0 && photo.latitude == 0.0)
        {
            // Exactly (0, 0) is treated as a photo with no location, and the address line is
            // hidden.
            locationText.setVisibility(View.GONE);
        }
        else if (locationNames[position] == null)
        {
            // Lookup order is the photo's own description, then the local address store, then the
            // remote geocode.
            String address = photo.description;
            if (TextUtils.isEmpty(address))
                address = new MapDao().findAddress(photo.latitude, photo.longitude);
            if (TextUtils.isEmpty(address))
            {
                // Nothing is cached on this path, so until the geocode listener stores a name,
                // each visit to this page repeats the lookups and shows the loading text.
                reverseGeocode(position, photo.longitude, photo.latitude);
                locationText.setText(String.format(getString(R.string.mokaalbum_location), getString(R.string.mokaalbum_location_loading)));
            }
            else
            {
                locationNames[position] = address;
                locationText.setText(locationNames[position]);
                locationText.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            locationText.setText(locationNames[position]);
            locationText.setVisibility(View.VISIBLE);
        }

        // The date becomes an int in yyyyMMdd form. For 20130705, date / 100 % 100 gives month 7
        // and date % 100 gives day 5.
        int date = Integer.parseInt(DateUtils2.formatTime(photo.dateAdded, "yyyyMMdd"));
        String weekStr = DateUtils2.getWeekdayOfMillis(getApplicationContext(), photo.dateAdded);
        timeText.setText(String.format("%s  %s", String.format(getString(R.string.mokaalbum_month_day), (date / 100 % 100), date % 100), weekStr));
        // The caption is indented by four spaces.
        contentText.setText(String.format("    %s", photo.title));

    }

    @Override
    public void onClick(View paramView)
    {
        if (clickLocked)
        {
            return;
        }
        switch (paramView.getId())
        {
            case R.id.eventalbumlist_back:
                // Locks further clicks so a second tap cannot act while the activity finishes.
                clickLocked = true;
                if (selectedItems.size() > 0 && editMode)
                {
                    Intent intent = new Intent();
                    intent.putExtra("CHOICE_MODE", selectedItems);
                    setResult(RESULT_OK, intent);
                }

                finish();
                break;
            case R.id.eventalbumlist_deleteBtn:
                // Deleting needs a logged-in account; without one, a toast is shown and no dialog
                // opens.
                if (user == null)
                {
                    showToast(getString(R.string.mokaalbum_loginfrist), false);
                    return;
                }
                else
                {
                    // 提示框显示
                    CommonDialog deleteTipsDialog = new CommonDialog(EventAlbumListActivity.this, false);

                    String deleteString;
                    Resources res = getResources();
                    // When only one photo is left, the prompt uses the wording for deleting the
                    // last photo.
                    if (album.items.size() == 1)
                    {
                        // 当删除的是最后一条时，删除单个相册
                        deleteString = res.getString(R.string.mokaalbum_delete_last_photo);
                    }
                    else
                    {
                        // 普通图片删除
                        deleteString = res.getString(R.string.preview_delete_tips);
                    }

                    deleteTipsDialog.setMessage(deleteString);
                    deleteTipsDialog.setLeftButtonText(res.getString(R.string.preview_delete));
                    deleteTipsDialog.setRightButtonText(res.getString(R.string.cancel));
                    deleteTipsDialog.setButtonFlags(6);
                    // The delete itself runs only from this listener, after the user confirms.
                    deleteTipsDialog.setListener(new EventAlbumDialogListener(EventAlbumListActivity.this));
                    deleteTipsDialog.setCanceledOnTouchOutside(true);
                    deleteTipsDialog.show();
                }
                break;
        }
    }

    @Override
    public void onCreate(final Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.eventalbum_activity);
        user = App.getInstance().getAccount();
        // The album must be present, because its title is read a few lines below without a null
        // check.
        album = (AlbumInfo) this.getIntent().getSerializableExtra("CHOICE_MODE");
        editMode = getIntent().getBooleanExtra("mode", true);
        position = getIntent().getIntExtra("position", 0);
        // Stays locked until onWindowFocusChanged, so taps during setup are ignored.
        clickLocked = true;

        Button deleteButton = (Button) findViewById(R.id.eventalbumlist_deleteBtn);
        if (!editMode)
        {
            deleteButton.setVisibility(View.GONE);
        }
        else
        {
            deleteButton.setOnClickListener(this);
        }
        ((ImageButton) findViewById(R.id.eventalbumlist_back)).setOnClickListener(this);
        photoDataLayout = (LinearLayout) findViewById(R.id.eventalbumlist_PhotoDataLayout);
        locationText = (TextView) findViewById(R.id.eventalbumlist_locationText);
        timeText = (TextView) findViewById(R.id.eventalbumlist_timeText);
        contentText = (TextView) findViewById(R.id.eventalbumlist_contentText);
        titleText = (TextView) findViewById(R.id.eventalbumlist_textTitle);
        titleText.setText(album.title);
        photoFlow = (ViewFlow) findViewById(R.id.eventalbumlist_PhotoList);
        photoFlow.setClickable(true);
        // The ViewFlow reports page switches to this activity.
        photoFlow.setOnViewSwitchListener(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Releases the adapter only if one was created.
        if (albumHelper != null)
        {
            albumHelper.release();
            albumHelper = null;
        }
        album = null;

        // Pending sort messages and the focus task are removed before the handler is dropped, so
        // neither runs against a destroyed activity.
        handler.removeMessages(SORT_MSG);
        handler.removeCallbacks(focusTask);
        focusTask = null;
        handler = null;
        if (AppConfig.traceEnabled)
        {
            Log.d("TimeAlbumActivity-onDestroy", new StringBuilder(String.valueOf(Thread.currentThread().getId())).append(" Size:").append(Debug.getNativeHeapAllocatedSize() / 1048576.0f).append("MB").toString());
        }

    }

    /**
     * List clicks are ignored here; per-page handling is in onItemClick2.
     */
    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Mirrors the back button. It returns true for every key, so no key event reaches the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (clickLocked)
            {
                return true;
            }
            if (selectedItems.size() > 0 && editMode)
            {
                Intent intent = new Intent();
                intent.putExtra("CHOICE_MODE", selectedItems);
                setResult(RESULT_OK, intent);
            }

            finish();
        }
        return true;
    }

    @Override
    protected void onPause()
    {
        // The map manager runs only while this activity is in the foreground; onResume starts it
        // again.
        MapManager.getInstance().mapManager.stop();
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MapManager.getInstance().mapManager.start();
        if (AppConfig.traceEnabled)
        {
            Log.d("TimeAlbumActivity-onResume", new StringBuilder(String.valueOf(Thread.currentThread().getId())).append(" Size:").append(Debug.getNativeHeapAllocatedSize() / 1048576.0f).append("MB").toString());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus)
        {
            // Posting at the front runs the load task once layout is done, ahead of anything
            // already queued.
            if (firstFocus)
            {
                firstFocus = false;
                // 在view都初始化完成后执行
                handler.postAtFrontOfQueue(focusTask);
            }
            // Clicks are unlocked on every focus gain, not only the first.
            clickLocked = false;
        }
    }

}
