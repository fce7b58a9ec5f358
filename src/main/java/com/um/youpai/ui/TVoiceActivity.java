/*
 * Shows the current user's voice diary entries in a pull-to-refresh list and keeps them in step
 * with local storage, the server and broadcasts. onCreate finishes at once unless a user is logged
 * in, then sets up the user fields, the end-marking sentinel entry, the list views and a receiver
 * for the delete, update and send-success actions. loadInitial and loadMore try the TimeLineDao
 * table first and fall back to a TimeAxisListRequest keyed on item ranks, while loadNewer always
 * asks the server. Locally read entries that still wait for upload are sent right after the first
 * local page is shown.
 */
package com.um.youpai.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.um.widget.OnRefreshListener;
import com.um.widget.PullListView;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.dao.TimeLineDao;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.mgr.AudioController;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.request.TimeAxisListRequest;
import com.um.youpai.request.UploadRequest;
import com.um.youpai.util.AppConfig;

import java.util.ArrayList;

/**
 * Lists the current user's voice diary entries, reading the local TimeLineDao store before the server.
 */
public class TVoiceActivity extends BaseActivity {
    private String userId;
    private String userName;
    private String userAvatar;
    ArrayList items = new ArrayList();
    // Default diary entry that marks the end of the list.
    PhotoInfo sentinelItem = new PhotoInfo();
    private final int pageSize = 20;
    /**
     * Passed to every TimeAxisListRequest this instance enqueues.
     */
    private int sessionId = IdGenerator.nextId();
    PullListView listView;
    VoiceListAdapter voiceAdapter;
    Handler handler = new Handler();
    Bitmap placeholderBitmap = null;
    TimeLineDao voiceDao = null;
    public static String ACTION_DELETE = "tDel";
    public static String ACTION_UPDATE = "tUpdate";
    public static String ACTION_SEND_SUCCESS = "tSendSuccess";
    /**
     * The receiver and both listeners are built with this activity at field initialization; the
     * receiver only starts receiving once registerActions runs.
     */
    private BroadcastReceiver actionReceiver = new TVoiceReceiver(this);
    private OnRefreshListener refreshListener = new TVoiceActionListener(this);
    private View.OnClickListener clickListener = new TVoiceClickListener(this);
    /**
     * Lets onDestroy skip unregistering when onCreate finished early, since unregistering a
     * receiver that was never registered throws IllegalArgumentException.
     */
    private boolean receiverRegistered = false;

    private void initData() {
        this.userId = App.getInstance().getCurrentUser().getUserId();
        this.userName = App.getInstance().getCurrentUser().getNickName();
        this.userAvatar = App.getInstance().getCurrentUser().getHeadPortrait();
        // An empty or null nickname falls back to the user id as the display name.
        if (TextUtils.isEmpty(this.userName)) {
            this.userName = this.userId;
        }
        this.voiceAdapter = new VoiceListAdapter(this, this, this.items);
        // Integer.MIN_VALUE is the smallest possible rank, and loadMore compares the last item's
        // rank against it to stop paging.
        this.sentinelItem.rank = -2147483648;
        this.sentinelItem.dateAdded = -2209017600000L;
        this.sentinelItem.title = this.getString(R.string.Sounddiary_default_diary);
        this.sentinelItem.thumbPath = "1,2,5,3";
        this.sentinelItem.path = "file:///android_res/2130837730";
        // mimeType here holds a directory path under AppConfig.rootDir; uploadPending sends this
        // field in the slot next to "mp3".
        this.sentinelItem.mimeType = (new StringBuilder(String.valueOf(AppConfig.rootDir))).append("/t_voice").toString();
        this.sentinelItem.width = 13;
        this.voiceDao = new TimeLineDao();
    }

    private void initViews() {
        TextView title = (TextView) this.findViewById(R.id.topText);
        title.setText(this.getString(R.string.Soundiary_book_title));
        Button backBtn = (Button) this.findViewById(R.id.topBackBtn);
        backBtn.setOnClickListener(this.clickListener);
        View header = this.getLayoutInflater().inflate(R.layout.act_t_voice_head, null);
        TextView tv = (TextView) header.findViewById(R.id.writeDiaryBtn);
        tv.setOnClickListener(this.clickListener);
        this.listView = (PullListView) this.findViewById(R.id.timelineContents);
        // The header is not selectable and shifts list positions by one, so positions reported by
        // the list include it.
        this.listView.getRefreshableView().addHeaderView(header, null, false);
        // Lets focusable children such as the header's write button take focus before the list
        // itself.
        this.listView.getRefreshableView().setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        this.listView.getRefreshableView().setAdapter(this.voiceAdapter);
        this.listView.setOnRefreshListener(this.refreshListener);
        TextView line = (TextView) this.findViewById(R.id.backLine);
        this.listView.setOnPaddingTopListener(new HeightSetter(this, line));
    }

    private void registerActions() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_DELETE);
        filter.addAction(ACTION_UPDATE);
        filter.addAction(ACTION_SEND_SUCCESS);
        this.registerReceiver(this.actionReceiver, filter);
        this.receiverRegistered = true;
    }

    // Uploads the entries marked with id 2147483646.
    private void uploadPending() {
        for (int i = this.items.size() - 1; i >= 0; --i) {
            // The marker is checked on the rank field. The loop runs from the end of the list
            // toward the start, so uploads are enqueued in that order.
            if (((PhotoInfo) this.items.get(i)).rank == 2147483646) {
                // Each pending entry gets its own TimeLineDao and a callback bound to that entry, so
                // each response is matched to its item.
                TimeLineDao pDao = new TimeLineDao();
                PhotoInfo wd = (PhotoInfo) this.items.get(i);
                // Sends the entry's path, mimeType, width and dateAdded as upload fields;
                // dateAdded is narrowed from long to int by intValue.
                UploadRequest uReq = new UploadRequest(App.getInstance().getCurrentUser().getUserId(), "", "", "jpg",
                        ((PhotoInfo) this.items.get(i)).path, "mp3", ((PhotoInfo) this.items.get(i)).mimeType,
                        ((PhotoInfo) this.items.get(i)).width, "0.0", "0.0", "", 2,
                        Long.valueOf(((PhotoInfo) this.items.get(i)).dateAdded).intValue(),
                        new SaveDiaryCallback(this, wd, pDao));
                RequestManager.getInstance().enqueue(uReq);
            }
        }

    }

    final void loadInitial() {
        // This local list shadows the field; only this.items is bound to the adapter. Reading
        // starts from Integer.MAX_VALUE, matching the server request below.
        ArrayList items = this.voiceDao.queryPage("t_p_voice", true, 2147483647, 0, false, 20);
        if (items.size() > 0) {
            this.items.addAll(items);
            this.voiceAdapter.notifyDataSetChanged();
            this.listView.onRefreshComplete();
            // Pending uploads are only started when the first page came from the local store; a
            // server-loaded first page skips this.
            this.uploadPending();
        } else {
            TimeAxisListRequest req = new TimeAxisListRequest(this.userId, 20, 2147483647, 0, 2, this.sessionId,
                    new TVoiceLoadCallback(this));
            RequestManager.getInstance().enqueue(req);
        }

    }

    final void loadMore() {
        if (this.items.size() > 0) {
            int topPriority = ((PhotoInfo) this.items.get(this.items.size() - 1)).rank;
            // Example: if the last entry has rank Integer.MIN_VALUE, the sentinel's rank, load
            // more is switched off and nothing is requested.
            if (topPriority == this.sentinelItem.rank) {
                this.listView.setLoadMoreEnabled(false);
                return;
            }

            // The next page is looked up locally from the last rank; the server is asked only when
            // the local store returns nothing, and its callback then handles the result.
            ArrayList preItemsTop = this.voiceDao.queryPage("t_p_voice", true, topPriority, 0, false, 20);
            if (preItemsTop.size() > 0) {
                this.items.addAll(preItemsTop);
                this.voiceAdapter.notifyDataSetChanged();
                // Only the local path re-enables load more here.
                this.listView.setLoadMoreEnabled(true);
            } else {
                TimeAxisListRequest req = new TimeAxisListRequest(this.userId, 20, topPriority, 0, 2, this.sessionId,
                        new TVoiceRefreshCallback(this));
                RequestManager.getInstance().enqueue(req);
            }
        } else {
            // With nothing loaded there is no rank to page from, so loading starts over.
            this.loadInitial();
        }

    }

    final void loadNewer() {
        if (this.items.size() > 0) {
            // Newer entries come only from the server, from the first item's rank with direction
            // 1; the local store is not read.
            TimeAxisListRequest req = new TimeAxisListRequest(this.userId, 20, ((PhotoInfo) this.items.get(0)).rank, 1, 2,
                    this.sessionId, new TVoicePageCallback(this));
            RequestManager.getInstance().enqueue(req);
        } else {
            this.loadInitial();
        }

    }

    @Override
    public void finish() {
        // finish also runs on the early exit in onCreate, so it only touches singletons and no
        // views.
        ImageLoader.getInstance().clear();
        App.getInstance().clearRedirect();
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, otherwise Android throws when the window feature is
        // requested.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // initData reads getCurrentUser without a null check, so this guard has to run before it.
        if (App.getInstance().getLoginState() != 1 ||  App.getInstance().getCurrentUser() == null) {
            this.finish();
            return;
        }

        this.setContentView(R.layout.act_t_voice);
        this.initData();
        this.initViews();
        this.registerActions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.receiverRegistered) {
            this.unregisterReceiver(actionReceiver);
        }
        // Releases all audio held by the shared AudioController after the receiver is gone.
        AudioController.getInstance().releaseAll();
    }
}
