/*
 * Lists the user's friends on one of two share services, picked by the "extraOpen" extra, and
 * forwards the checked ones to ROpenFriendsInviteUI. Pages are requested as share-library tasks
 * whose callbacks arrive off the UI thread and are reposted with runOnUiThread. firstPageCallback
 * replaces the list and builds a new adapter, while nextPageCallback appends to the list and
 * refreshes the existing adapter; both parse through a per-service parser and rebuild the letter
 * index. A floating letter hint lives in its own window, added in onCreate after the views exist
 * and removed in onDestroy, and it hides two seconds after the latest letter touch or response.
 */
package com.um.youpai.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.open.share.api.ShareCallback;
import com.open.share.sina.request.FriendsListRequest;
import com.open.share.task.Task;
import com.open.share.task.TaskExecutor;
import com.open.share.tencent.request.TencentFriendsRequest;
import com.um.widget.OnTouchingLetterChangedListener;
import com.um.widget.LetterListView;
import com.um.widget.OnRefreshListener;
import com.um.widget.PullListView;
import com.um.youpai.R;
import com.um.youpai.dao.ContactDao;
import com.um.youpai.album.model.NameIndexEntry;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ROpenFriendsListUI extends BaseActivity {
    PullListView contactListView;
    LetterListView letterListView;
    TextView letterHint;
    /**
     * Created in readIntentExtras before initViews attaches it; firstPageCallback swaps in a new
     * instance on each success, and both callbacks and the letter listener read this field.
     */
    FriendListAdapter2 adapter;
    int shareType = 1;// 1表示新浪分享，2表示腾讯分享

    /**
     * Runs hideHintRunnable; every caller removes any pending copy before posting, so only the
     * latest two-second timer counts.
     */
    private Handler handler = new Handler();
    ContactDao friendData = new ContactDao();
    /**
     * Items per page for loadNextPage; a page shorter than this marks the end of the list.
     */
    private final int pageSize = 30;

    /**
     * Pull-down refresh, newer refresh and load-more all go to loadMore, so even a pull-down asks
     * for the next page instead of reloading from the start; with 30 friends held it requests
     * index 1.
     */
    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadMore();
        }

        @Override
        public void onRefreshNewer() {
            loadMore();
        }

        @Override
        public void onLoadMore() {
            loadMore();
        }
    };

    /**
     * 好友数据
     */
    ArrayList friends = new ArrayList();
    Runnable hideHintRunnable = new Runnable() {
        @Override
        public void run() {
            if (letterHint != null) {
                letterHint.setVisibility(View.GONE);
            }
        }
    };

    private ShareCallback firstPageCallback = new ShareCallback() {

        @Override
        public boolean onResult(int taskId, final Object result) {
            // Tasks answer on their worker thread; the raw response text means success.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Anything other than a String, including null, counts as failure and is
                    // reported with the generic fail text.
                    onRequestResponse(null, result instanceof String,
                            result instanceof String ? (String) result : getString(R.string.getfail));
                }
            });
            return true;
        }

        public void onRequestResponse(Task fromTask, boolean success, String content) {
            handler.removeCallbacks(hideHintRunnable);
            handler.postDelayed(hideHintRunnable, 2000);
            PullListView lv = contactListView;

            // Ends the refresh indicator whether or not the request worked.
            lv.onRefreshComplete();

            if (success) {
                switch (shareType) {
                case 1:
                    friends = parseSinaUsers(content);
                    break;

                case 2:
                    friends = parseTencentUsers(content);
                    break;

                default:
                    break;
                }
                // A fresh adapter is built on every success, even for an empty result, so the list
                // never keeps rows from an earlier load.
                adapter = new FriendListAdapter2(ROpenFriendsListUI.this, ROpenFriendsListUI.this, friends);
                lv.getRefreshableView().setAdapter(adapter);

                // An empty result also covers malformed JSON, since the parsers return whatever
                // they read before an error.
                if (friends.size() < 1) {
                    showToast(getString(R.string.getfail), true);
                    lv.setLoadMoreEnabled(false);
                } else {
                    letterListView.initData(ROpenFriendsListUI.this.friends);
                    adapter.notifyDataSetChanged();
                    lv.setLoadMoreEnabled(true);
                }

            } else {
                showToast(content, true);
                lv.setLoadMoreEnabled(false);
            }
        }

    };
    private ShareCallback nextPageCallback = new ShareCallback() {

        @Override
        public boolean onResult(int taskId, final Object result) {
            // Tasks answer on their worker thread; the raw response text means success.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onRequestResponse(null, result instanceof String,
                            result instanceof String ? (String) result : getString(R.string.getfail));
                }
            });
            return true;
        }

        public void onRequestResponse(Task fromTask, boolean success, String content) {
            handler.removeCallbacks(hideHintRunnable);
            handler.postDelayed(hideHintRunnable, 2000);
            PullListView lv = contactListView;

            lv.onRefreshComplete();

            if (success) {
                ArrayList localDatas = null;
                switch (shareType) {
                case 1:
                    localDatas = parseSinaUsers(content);
                    break;

                case 2:
                    localDatas = parseTencentUsers(content);
                    break;

                default:
                    break;
                }
                // Example: 30 friends are held and the next page returns 12; load-more is turned
                // off, friends grows to 42, and because 42 % 30 is nonzero, later loadNextPage
                // calls return at once.
                if (localDatas.size() < pageSize) {
                    // 没有更多数据
                    lv.setLoadMoreEnabled(false);
                }
                ROpenFriendsListUI.this.friends.addAll(localDatas);
                // The letter index is rebuilt from the whole list, not only from the new page.
                letterListView.initData(ROpenFriendsListUI.this.friends);
                // 通知
                adapter.notifyDataSetChanged();

            } else {
                showToast(content, true);
                lv.setLoadMoreEnabled(false);
            }
        }
    };

    private void readIntentExtras() {
        shareType = getIntent().getIntExtra("extraOpen", 1);
        adapter = new FriendListAdapter2(this, ROpenFriendsListUI.this, friends);
    }

    /**
     * Asks for the given page at ten per page and routes the reply to firstPageCallback, which
     * replaces the list; a shareType other than 1 or 2 sends nothing.
     */
    void requestPage(int page) {
        Bundle param = new Bundle();
        param.putInt("bundle_key_perPageSize", 10);
        param.putInt("bundle_key_pageIndex", page);

        if (shareType == 1) {
            Task task = new FriendsListRequest(param, firstPageCallback);
            TaskExecutor.getInstance().submit(task);
        } else if (shareType == 2) {
            Task task = new TencentFriendsRequest(param, firstPageCallback);
            TaskExecutor.getInstance().submit(task);
        }

    }

    /**
     * 处理新浪微博数据
     */
    final ArrayList parseSinaUsers(String originalData) {
        // Maps each entry of the "users" array: screen_name becomes the display name, name feeds
        // pinyin and the sort key, and avatar_large is stored in initial. A missing array or a
        // non-object entry throws inside the try, and the items read so far are returned.
        ArrayList localDatas = new ArrayList();
        try {
            JSONObject jsonOBJ = new JSONObject(originalData);
            JSONArray jsonArray = jsonOBJ.optJSONArray("users");
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject item = (JSONObject) jsonArray.get(i);
                NameIndexEntry friend = new NameIndexEntry();
                friend.index = 1;
                friend.displayName = item.optString("screen_name");
                friend.pinyin = item.optString("name");
                friend.initial = item.optString("avatar_large");
                friend.sortKey = friend.toSortKey(friend.pinyin);
                localDatas.add(friend);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localDatas;
    }

    /**
     * 处理腾讯微博数据
     */
    final ArrayList parseTencentUsers(String originalData) {
        // Reads data.info instead: name is the display name, nick drives pinyin and sorting, and
        // "/100" is appended to head. The same catch rule holds, so a missing object or array ends
        // parsing with what was already read.
        ArrayList localDatas = new ArrayList();
        try {
            JSONObject jsonOBJ = new JSONObject(originalData);
            JSONArray jsonArray = jsonOBJ.optJSONObject("data").optJSONArray("info");

            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject item = (JSONObject) jsonArray.get(i);
                NameIndexEntry friend = new NameIndexEntry();
                // 1 新浪
                // 2 腾讯
                friend.index = 2;
                friend.displayName = item.optString("name");
                friend.pinyin = item.optString("nick");
                friend.initial = item.optString("head") + "/100";
                friend.sortKey = friend.toSortKey(friend.pinyin);
                localDatas.add(friend);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localDatas;
    }

    /**
     * Needs setContentView and readIntentExtras to have run first, since it looks up views by id
     * and attaches the adapter created there.
     */
    private void initViews() {
        // 顶部标题栏
        Button backView = (Button) findViewById(R.id.topBackBtn);
        Button inviteView = (Button) findViewById(R.id.topConfrimBtn);
        inviteView.setText(getString(R.string.addFriend_invite));
        TextView topTitle = (TextView) findViewById(R.id.topText);
        topTitle.setText(getString(shareType == 1 ? R.string.addFriend_inviteFromSina
                : R.string.addFriend_inviteFromTen));

        letterListView = (LetterListView) findViewById(R.id.ContactList_letter_listView);
        letterListView.setOnTouchingLetterChangedListener(letterTouchListener);

        contactListView = (PullListView) findViewById(R.id.ContactList_contact_listview);
        contactListView.getRefreshableView().setAdapter(adapter);
        contactListView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.img_all_fenge_2));
        contactListView.getRefreshableView().setVerticalScrollBarEnabled(false);
        contactListView.getRefreshableView().setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 滚动状态变化时保持每项的选择框可见
                for (int i = 0; i < view.getChildCount(); i++) {
                    View tempView = ((view.getChildAt(i))).findViewById(R.id.message_add_phoneContacts_check);
                    if (tempView != null) {
                        tempView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        contactListView.setOnRefreshListener(refreshListener);

        // 事件
        backView.setOnClickListener(clickListener);
        inviteView.setOnClickListener(clickListener);
    }

    /**
     * Maps a touched letter to the first list position of the matching section, compared
     * case-insensitively; -1 from the adapter means there is no position, so the list stays where
     * it is. It also shows the letter in the hint and restarts the two-second hide timer.
     */
    private OnTouchingLetterChangedListener letterTouchListener = new OnTouchingLetterChangedListener() {
        @Override
        public void onTouchingLetterChanged(final String s) {
            letterHint.setText(s.toUpperCase());
            letterHint.setVisibility(View.VISIBLE);
            handler.removeCallbacks(hideHintRunnable);
            handler.postDelayed(hideHintRunnable, 2000);
            Object[] sections = adapter.getSections();
            for (int i = 0; i < sections.length; ++i) {
                if (((String) sections[i]).equalsIgnoreCase(s)) {
                    ListView lv = contactListView.getRefreshableView();
                    int mark = adapter.getPositionForSection(i);
                    if (mark != -1) {
                        lv.setSelection(mark);
                    }
                    break;
                }
            }
        }
    };

    /**
     * Builds the hint as an overlay window that takes no focus or touches, so list gestures pass
     * through to the list behind it; the hint starts hidden and only letter touches show it.
     */
    private void showLetterHint() {
        letterHint = new TextView(getApplicationContext());
        letterHint.setTextColor(Color.rgb(250, 250, 250));
        letterHint.setShadowLayer(0.1f, 0, 2, Color.rgb(166, 163, 156));
        letterHint.setTextSize(50);
        letterHint.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        letterHint.setBackgroundResource(R.drawable.img_choosepeople_letter_big);
        letterHint.setVisibility(View.GONE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(letterHint, params);
    }

    /**
     * 加载下一页
     */
    final void loadNextPage() {
        // A partial last page means every friend is loaded already.
        if (ROpenFriendsListUI.this.friends.size() % pageSize != 0) {
            // Ending the refresh here keeps the indicator from spinning when no request is sent.
            contactListView.onRefreshComplete();
            return;
        }
        Bundle param = new Bundle();
        // The page index is size / 30, so 0 friends asks for index 0, 30 for index 1 and 60 for
        // index 2; the per-page count sent here matches pageSize, which keeps that arithmetic
        // right.
        param.putInt("bundle_key_perPageSize", 30);
        // the page after the friends already loaded
        param.putInt("bundle_key_pageIndex", ROpenFriendsListUI.this.friends.size() / pageSize);

        if (shareType == 1) {
            Task request = new FriendsListRequest(param, nextPageCallback);
            TaskExecutor.getInstance().submit(request);
        } else if (shareType == 2) {
            Task request = new TencentFriendsRequest(param, nextPageCallback);
            TaskExecutor.getInstance().submit(request);
        }

    }

    /**
     * 加载更多
     */
    final void loadMore() {
        loadNextPage();
    }

    /**
     * 邀请选中的人
     */
    final void inviteSelected() {
        // The checked tags go out as the "Uids" extra, which ROpenFriendsInviteUI casts back to an
        // ArrayList, so getCheckedTags has to return one.
        if (adapter.getCheckedTags().size() > 0) {
            Intent intent = new Intent(ROpenFriendsListUI.this, ROpenFriendsInviteUI.class);
            intent.putExtra("extraOpen", shareType);
            intent.putExtra("Uids", adapter.getCheckedTags());

            startActivity(intent);
        } else {
            showToast(getString(R.string.inviteFriend_selected_null), true);
        }
    }

    /**
     * Only the back and invite buttons use this listener.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.topBackBtn:
                finish();
                break;
            case R.id.topConfrimBtn:
                inviteSelected();
                break;
            }

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView on the next line, or the window-feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.act_openfriends);
        readIntentExtras();
        initViews();
        // Added after initViews; onDestroy removes this same view, which pairs each add with one
        // remove.
        showLetterHint();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending hide so it cannot run after the hint's window is gone.
        handler.removeCallbacks(hideHintRunnable);
        WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        windowManager.removeView(letterHint);
        super.onDestroy();
    }

}
