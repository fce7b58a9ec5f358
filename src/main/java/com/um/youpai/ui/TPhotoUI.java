/*
 * Shows the signed-in user's own profile header and photo timeline, with an arrange button, and
 * keeps the listed ranks in step with the server. Timeline pages are read first from the local
 * TimeLineDao table "t_p", and the ranks of each cached page are sent in a TimeAxisSyncRequest. An
 * empty cache adds a placeholder record and asks the server instead. onCreate finishes when no
 * account is signed in and otherwise runs initData before initViews, because initViews reads
 * userInfo and adapter. onResume submits TPhotoLoadRunnable each time the activity returns, and
 * finish cancels both stored request ids.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.widget.OnRefreshListener;
import com.um.widget.PullListView;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.dao.TimeLineDao;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.album.model.DisplaySettings;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.request.TimeAxisListRequest;
import com.um.youpai.request.TimeAxisSyncRequest;
import com.um.youpai.util.CacheStore;
import com.um.youpai.util.PathConfig;

import java.util.ArrayList;

public class TPhotoUI extends BaseActivity {
  PullListView listView;
  ImageView headImage;
  TextView nickNameView;
  TextView idolCountView;
  TextView fansCountView;
  TextView fansTextView;
  DisplaySettings userInfo;
  TPhotoTimelineAdapter adapter;
  ArrayList timelineItems = new ArrayList();
  /**
   * Placeholder row for an empty cache; initData fills it and loadFirstPage adds it at most once.
   */
  PhotoInfo defaultRecord = new PhotoInfo();
  private final int pageSize = 20;
  private final int requestId = IdGenerator.nextId();
  final int pendingRequestId = IdGenerator.nextId();
  private final int detailRequestCode = 1000;
  // no account yet: onCreate finishes the activity
  String userDir = App.getInstance().getAccount() == null ? null
      : PathConfig.userRootDir + "/"//
          + "user_" + App.getInstance().getAccount().getUmId();
  CacheStore helper = new CacheStore();

  /**
   * Descending-rank binary search that returns the index of rank, or -1. With ranks [9, 7, 4] and
   * rank 9: mid 1 holds 7 < 9, so high becomes 0; then index 0 matches.
   */
  private int findIndexById(ArrayList items, int rank) {
    int low = 0;
    int high = items.size() - 1;
    while (low <= high) {
      int mid = (low + high) >>> 1;
      PhotoInfo midVal = (PhotoInfo) items.get(mid);
      if (midVal.rank == rank)
        return mid;
      if (midVal.rank > rank)
        low = mid + 1;
      else
        high = mid - 1;
    }
    return -1; // key not found.
  }

  /**
   * Builds userInfo from the signed-in account instead of an intent extra. It must run only after
   * onCreate's account null check, since each account access here dereferences it.
   */
  private void initData() {
    userInfo = new DisplaySettings();
    userInfo.wallpaper = App.getInstance().getAccount().getUmId();
    userInfo.sortName = App.getInstance().getAccount().getNickName();
    userInfo.sortOrder = App.getInstance().getAccount().getHeadPortrait();
    // The placeholder's fields are fixed values, not read from the cache or server.
    defaultRecord.rank = -99999;
    defaultRecord.dateAdded = -2209017600000l;
    defaultRecord.title = getString(R.string.timeline_defaultRecord_Text);
    defaultRecord.thumbPath = "1,2,5,3,6,7";
    defaultRecord.path = "file:///android_res/2130838179";
    adapter = new TPhotoTimelineAdapter(TPhotoUI.this, //
        TPhotoUI.this, timelineItems);
  }

  /**
   * Joins the ranks with commas and drops the trailing comma, e.g. ranks 12, 8 and 3 give
   * "12,8,3". The request takes a fresh id from IdGenerator rather than one of the activity's
   * stored ids.
   */
  private void syncTimelineIds(ArrayList items) {
    StringBuffer idBuffer = new StringBuffer();
    for (PhotoInfo item : (ArrayList<PhotoInfo>) items) {
      idBuffer.append(item.rank).append(",");
    }
    // Skips trimming when nothing was appended, so deleteCharAt is never called with index -1.
    if (idBuffer.length() > 0)
      idBuffer.deleteCharAt(idBuffer.length() - 1);
    String timeIds = idBuffer.toString();
    TimeAxisSyncRequest req = new TimeAxisSyncRequest(//
        App.getInstance().getAccount().getUmId(), timeIds, 5, //
        IdGenerator.nextId(), //
        new UiPostingResultListener(TPhotoUI.this));
    RequestManager.getInstance().enqueue(req);
  }

  /**
   * Appends a drawable id to dest for each comma-separated code. Codes 1, 2, 3, 5, 6 and 7 each
   * map to one drawable; 4 and unknown codes add nothing. Example: "1,4,6" adds two ids. A null or
   * empty source leaves dest unchanged.
   */
  public static void parseIconTypes(ArrayList dest, String source) {
    if (!TextUtils.isEmpty(source)) {
      String[] types = source.split(",");
      for (int i = 0; i < types.length; i++) {
        String sType = types[i];
        if ("1".equals(sType)) {
          dest.add(R.drawable.img_timeline_sina);
        } else if ("2".equals(sType)) {
          dest.add(R.drawable.img_timeline_tencen);
        } else if ("3".equals(sType)) {
          dest.add(R.drawable.img_timeline_zqone);
        } else if ("4".equals(sType)) {
          // type 4 has no icon
        } else if ("5".equals(sType)) {
          dest.add(R.drawable.img_timeline_renren);
        } else if ("6".equals(sType)) {
          dest.add(R.drawable.img_timeline_weixin);
        } else if ("7".equals(sType)) {
          dest.add(R.drawable.img_timeline_moka);
        }
      }
    }
  }

  private void initViews() {
    TextView topTV = (TextView) findViewById(R.id.topText);
    topTV.setText(getString(R.string.timeline_title));
    Button backBtn = (Button) findViewById(R.id.topBackBtn);
    // The title bar's confirm button is relabelled as the arrange button.
    Button arrangeBtn = (Button) findViewById(R.id.topConfrimBtn);
    arrangeBtn.setText(getString(R.string.timeline_arrange));
    backBtn.setOnClickListener(clickListener);
    arrangeBtn.setOnClickListener(clickListener);

    // 初始化头部View
    View headLayout = getLayoutInflater().inflate(R.layout.act_t_head, null);
    nickNameView = (TextView) headLayout.findViewById(R.id.tNickName);
    nickNameView.setText(!TextUtils.isEmpty(userInfo.sortName) ? //
        userInfo.sortName : userInfo.wallpaper);
    headImage = (ImageView) headLayout.findViewById(R.id.imgHeadPortrait);
    headImage.setTag(userInfo.sortOrder);
    Bundle param = new Bundle();
    param.putString("reqUrl", userInfo.sortOrder);
    param.putString("savaDir", PathConfig.avatarDir);
    param.putParcelable("defaultImg", null);
    ImageLoader.getInstance().load(param,  new TPhotoAvatarLoadCallback(TPhotoUI.this));
    headImage.setOnClickListener(new SaveImageClickListener(TPhotoUI.this));
    backBtn.setOnClickListener(clickListener);
    View idolParent = headLayout.findViewById(R.id.idolParent);
    idolParent.setOnClickListener(clickListener);
    View fansParent = headLayout.findViewById(R.id.fansParent);
    fansParent.setOnClickListener(clickListener);
    idolCountView = (TextView) idolParent.findViewById(R.id.idolCountTV);
    fansCountView = (TextView) fansParent.findViewById(R.id.fansCountTV);
    fansTextView = (TextView) headLayout.findViewById(R.id.fansText);

    listView = (PullListView) findViewById(R.id.timelineContents);
    // Header added before setAdapter, which older ListView versions require.
    listView.getRefreshableView().addHeaderView(headLayout, null,
        true);
    listView.getRefreshableView().setAdapter(adapter);
    listView.setOnRefreshListener(refreshListener);

    TextView backLine = (TextView) findViewById(R.id.backLine);
    listView.setOnPaddingTopListener(new TextViewHeightListener(TPhotoUI.this,
        backLine));
  }

  /**
   * Called from every onResume, so each return to the activity submits a new TPhotoLoadRunnable.
   */
  private void registerListener() {
    RequestManager.getInstance().submit(new TPhotoLoadRunnable(TPhotoUI.this));
  }

  /**
   * Reads up to pageSize cached rows from the top, with Integer.MAX_VALUE allowing any rank. On a
   * hit the rows are shown, the refresh indicator is closed and their ranks are synced to the
   * server.
   */
  final void loadFirstPage() {
    TimeLineDao dao = new TimeLineDao();
    ArrayList cached = dao.queryPage("t_p", true, Integer.MAX_VALUE, 0, //
        false, pageSize);
    if (cached != null && cached.size() > 0) {
      timelineItems.addAll(cached);
      adapter.notifyDataSetChanged();
      listView.onRefreshComplete();
      syncTimelineIds(cached);
    } else {
      // The contains check stops repeated empty loads from adding the placeholder again, since it
      // is the same instance each time.
      if (!timelineItems.contains(defaultRecord)) {
        timelineItems.add(defaultRecord);
        adapter.notifyDataSetChanged();
      }
      TimeAxisListRequest req = new TimeAxisListRequest(userInfo.wallpaper, //
          pageSize, Integer.MAX_VALUE, 0, 5, requestId, //
          new TPhotoListResultListener(TPhotoUI.this));
      RequestManager.getInstance().enqueue(req);
    }
  }

  /**
   * Requires a non-empty list; the last item's rank, the placeholder's included, bounds the next
   * page. A cached page is synced as in loadFirstPage.
   */
  final void loadNextPage() {
    TimeLineDao dao = new TimeLineDao();
    ArrayList cached = dao.queryPage("t_p", true, ((PhotoInfo) timelineItems//
        .get(timelineItems.size() - 1)).rank, 0, false, pageSize);
    if (cached != null && cached.size() > 0) {
      timelineItems.addAll(cached);
      adapter.notifyDataSetChanged();
      listView.setLoadMoreEnabled(true);
      syncTimelineIds(cached);
    } else {
      TimeAxisListRequest req = new TimeAxisListRequest(userInfo.wallpaper, //
          pageSize, ((PhotoInfo) timelineItems.get(timelineItems.size() - 1)).rank, //
          0, 5, requestId, new TPhotoMoreResultListener(TPhotoUI.this));
      RequestManager.getInstance().enqueue(req);
    }
  }

  /**
   * Network only, bounded by the first item's rank with 1 as the next argument.
   */
  final void loadNewerPage() {
    TimeAxisListRequest req = new TimeAxisListRequest(userInfo.wallpaper, //
        pageSize, ((PhotoInfo) timelineItems.get(0)).rank, //
        1, 5, requestId, new TPhotoPrependResultListener(TPhotoUI.this));
    RequestManager.getInstance().enqueue(req);
  }

  private OnRefreshListener refreshListener = new TPhotoPagingListener(
      TPhotoUI.this);
  private OnClickListener clickListener = new TPhotoClickListener(
      TPhotoUI.this);

  @Override
  public void finish() {
    App.getInstance().clearRedirect();
    RequestManager.getInstance().cancel(requestId);
    RequestManager.getInstance().cancel(pendingRequestId);
    super.finish();
  }

  /**
   * Same in-place replacement as on the other profile screen: find by rank, keep the old
   * thumbPath, refresh the adapter.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == detailRequestCode && data != null) {
      PhotoInfo moded = (PhotoInfo) data.getSerializableExtra("backData");
      if (moded != null) {
        int modifiedIndex = TPhotoUI.this.findIndexById(timelineItems,
            moded.rank);
        if (modifiedIndex > -1) {
          moded.thumbPath = ((PhotoInfo) timelineItems.get(modifiedIndex)).thumbPath;
          timelineItems.set(modifiedIndex, moded);
          adapter.notifyDataSetChanged();
        }
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    // requestWindowFeature has already run; setContentView happens only when an account exists.
    if (App.getInstance().getAccount() == null)
      this.finish();
    else {
      setContentView(R.layout.act_t);
      initData();
      initViews();
    }
  }

  /**
   * Releases loader images for each non-empty path, the placeholder's path included.
   */
  @Override
  protected void onPause() {
    ArrayList imagePaths = new ArrayList();
    for (PhotoInfo item : (ArrayList<PhotoInfo>) timelineItems) {
      if (!TextUtils.isEmpty(item.path))
        imagePaths.add(item.path);
    }
    ImageLoader.getInstance().releaseImages(imagePaths);
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    registerListener();
  }
}
