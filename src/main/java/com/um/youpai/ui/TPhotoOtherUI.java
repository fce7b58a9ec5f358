/*
 * Shows another user's profile header and photo timeline. The user comes from the DisplaySettings
 * in the "extra" intent extra, and its wallpaper field is the id sent in every request. onCreate
 * finishes when that extra is missing and opens TPhotoUI when it names the signed-in account.
 * Otherwise initViews builds the header, attaches the adapter and sends the user-info request.
 * Timeline pages always come from the network, bounded by the rank of the list's first or last
 * item. Two request ids let finish cancel the timeline and user-info requests separately.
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

import com.um.widget.PullListView;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.album.model.DisplaySettings;
import com.um.youpai.album.model.FriendItem;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.request.FollowActionRequest;
import com.um.youpai.request.TimeAxisListRequest;
import com.um.youpai.request.UserInfoRequest;
import com.um.youpai.util.CacheStore;
import com.um.youpai.util.PathConfig;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

import java.util.ArrayList;

public class TPhotoOtherUI extends BaseActivity {
  PullListView listView;
  ImageView headImage;
  TextView nickNameView;
  TextView idolCountView;
  TextView fansCountView;
  TPhotoOtherTimeLineAdapter adapter;
  DisplaySettings userInfo;
  /**
   * Raw list whose elements are cast to PhotoInfo; findIndexById relies on it being sorted by
   * descending rank.
   */
  ArrayList timelineItems = new ArrayList();
  private final int pageSize = 20;
  private final int requestId = IdGenerator.nextId();
  private final int pendingRequestId = IdGenerator.nextId();
  /**
   * Request code matched in onActivityResult, where an edited PhotoInfo arrives under "backData".
   */
  private final int detailRequestCode = 1000;
  ImageView attentButton;
  String userDir;
  CacheStore helper = new CacheStore();

  /**
   * The usage count is recorded even when the extra is missing and onCreate finishes right after.
   */
  private void initData() {
    userInfo = (DisplaySettings) this.getIntent()//
        .getSerializableExtra("extra");
    adapter = new TPhotoOtherTimeLineAdapter(TPhotoOtherUI.this, //
        TPhotoOtherUI.this, timelineItems);
    UsageReporter.countUsageByResource(getApplicationContext(), //
        ReportType.ReportType_TimeSquare_UseCnt,
        R.string.TimeSquare_ViewOtherSquare, null);
  }

  private void initViews() {
    TextView topTV = (TextView) findViewById(R.id.topText);
    topTV.setText(R.string.timeline_name);
    Button backBtn = (Button) findViewById(R.id.topBackBtn);
    // 初始化头部View
    View headLayout = getLayoutInflater().inflate(R.layout.act_t_head, null);
    nickNameView = (TextView) headLayout.findViewById(R.id.tNickName);
    // Falls back to the id in wallpaper when sortName is null or empty.
    nickNameView
        .setText(!TextUtils.isEmpty(userInfo.sortName) ? userInfo.sortName
            : userInfo.wallpaper);
    // The follow control starts hidden and disabled.
    attentButton = (ImageView) headLayout.findViewById(R.id.attentBtn);
    attentButton.setVisibility(View.INVISIBLE);
    attentButton.setEnabled(false);
    headImage = (ImageView) headLayout.findViewById(R.id.imgHeadPortrait);
    // The tag holds the same URL passed below as reqUrl.
    headImage.setTag(userInfo.sortOrder);
    // 加载头像
    Bundle param = new Bundle();
    param.putString("reqUrl", userInfo.sortOrder);
    param.putString("savaDir", PathConfig.avatarDir);
    param.putParcelable("defaultImg", null);
    ImageLoader.getInstance().load(param,
        new TPhotoOtherAvatarListener(TPhotoOtherUI.this));
    headImage.setOnClickListener(new TPhotoOtherImageClickListener(
        TPhotoOtherUI.this));
    backBtn.setOnClickListener(clickListener);
    attentButton.setOnClickListener(clickListener);
    View idolParent = headLayout.findViewById(R.id.idolParent);
    idolParent.setOnClickListener(clickListener);
    View fansParent = headLayout.findViewById(R.id.fansParent);
    fansParent.setOnClickListener(clickListener);
    idolCountView = (TextView) idolParent.findViewById(R.id.idolCountTV);
    fansCountView = (TextView) fansParent.findViewById(R.id.fansCountTV);

    listView = (PullListView) findViewById(R.id.timelineContents);
    // The header is added before setAdapter, because older Android ListView versions throw
    // IllegalStateException when a header is added after an adapter.
    listView.getRefreshableView().addHeaderView(headLayout, null,
        true);
    listView.getRefreshableView().setAdapter(adapter);
    TextView backLine = (TextView) findViewById(R.id.backLine);
    listView.setOnPaddingTopListener(new TPhotoOtherHeightListener(
        TPhotoOtherUI.this, backLine));
    listView.setOnRefreshListener(new TPhotoOtherPullListener(
        TPhotoOtherUI.this));
    // Runs last, after every header view field has been assigned.
    loadUserInfo();
  }

  /**
   * Uses pendingRequestId rather than requestId, so finish cancels this request and the timeline
   * requests on their own ids.
   */
  private void loadUserInfo() {
    UserInfoRequest req = new UserInfoRequest(userInfo.wallpaper,
        pendingRequestId, new TPhotoOtherUserListener(TPhotoOtherUI.this));
    RequestManager.getInstance().enqueue(req);
  }

  final void registerListener() {
    RequestManager.getInstance().submit(
        new TPhotoOtherLoadCacheRunnable(TPhotoOtherUI.this));
  }

  final void loadFirstPage() {
    TimeAxisListRequest req = new TimeAxisListRequest(userInfo.wallpaper,
        pageSize, Integer.MAX_VALUE, 0, 5, requestId,
        new TPhotoOtherListListener(TPhotoOtherUI.this));
    RequestManager.getInstance().enqueue(req);
  }

  /**
   * Requires a non-empty list: the last item's rank is the bound passed for the following page.
   */
  final void loadNextPage() {
    TimeAxisListRequest req = new TimeAxisListRequest(userInfo.wallpaper,
        pageSize, ((PhotoInfo) timelineItems.get(timelineItems.size() - 1)).rank,
        0, 5, requestId, new TPhotoOtherMoreListener(TPhotoOtherUI.this));
    RequestManager.getInstance().enqueue(req);
  }

  /**
   * Uses the first item's rank, with 1 in the next argument instead of the 0 the other two loaders
   * pass.
   */
  final void loadNewerPage() {
    TimeAxisListRequest req = new TimeAxisListRequest(userInfo.wallpaper,
        pageSize, ((PhotoInfo) timelineItems.get(0)).rank, 1, 5, requestId,
        new TPhotoOtherResultListener(TPhotoOtherUI.this));
    RequestManager.getInstance().enqueue(req);
  }

  final void registerSecondaryListener() {
    RequestManager.getInstance().submit(
        new TPhotoOtherCacheRunnable(TPhotoOtherUI.this));
  }

  private OnClickListener clickListener = new TPhotoOtherClickListener(
      TPhotoOtherUI.this);

  /**
   * Picks the state sent to FollowActionRequest: 2 when columns is RELATION_FOLLOWING or
   * RELATION_MUTUAL, otherwise 1. For example, a mutual relation sends 2 and counts an
   * interest-cancel event, and RELATION_NONE sends 1 and counts an interest event. Any other value
   * sends 1 with no usage count.
   */
  final void toggleInterest() {
    int interestState = 1;
    if (userInfo.columns == FriendItem.RELATION_FOLLOWING
        || userInfo.columns == FriendItem.RELATION_MUTUAL) {
      interestState = 2;
      UsageReporter.countUsageByResource(getApplicationContext(), //
          ReportType.ReportType_TimeSquare_UseCnt,
          R.string.TimeSquare_interest_cancel, null);
    } else if (userInfo.columns == FriendItem.RELATION_NONE) {
      UsageReporter.countUsageByResource(getApplicationContext(), //
          ReportType.ReportType_TimeSquare_UseCnt,
          R.string.TimeSquare_interest, null);
    }
    FollowActionRequest req = new FollowActionRequest(
        App.getInstance().getAccount().getUmId(), userInfo.wallpaper,
        interestState, 0, new TPhotoOtherStatusListener(TPhotoOtherUI.this));
    RequestManager.getInstance().enqueue(req);
  }

  @Override
  public void finish() {
    RequestManager.getInstance().cancel(requestId);
    RequestManager.getInstance().cancel(pendingRequestId);
    super.finish();
  }

  /**
   * Replaces the edited item in place. It is found by rank, keeps the thumbPath of the entry it
   * replaces, and the adapter is refreshed. A rank not in the list leaves timelineItems untouched,
   * and super is called in every case.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == detailRequestCode && data != null) {
      PhotoInfo moded = (PhotoInfo) data.getSerializableExtra("backData");
      if (moded != null) {
        int modifiedIndex = TPhotoOtherUI.this.findIndexById(timelineItems,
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

  /**
   * Binary search that assumes items are sorted by rank in descending order, which is why a larger
   * mid rank moves low up. Example with ranks [50, 40, 30] and rank 30: mid 1 holds 40 > 30, so
   * low becomes 2; then mid 2 matches and 2 is returned. An empty list returns -1 at once.
   */
  private int findIndexById(ArrayList items, int rank) {
    int low = 0;
    int high = items.size() - 1;
    while (low <= high) {
      // The unsigned shift halves the sum correctly even if low + high overflowed int.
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

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    setContentView(R.layout.act_tother);
    initData();
    if (userInfo == null)
      this.finish();
    else {
      // Viewing one's own id opens TPhotoUI and closes this activity; the null check lets a
      // signed-out user still view others.
      if (App.getInstance().getAccount() != null
          && App.getInstance().getAccount().getUmId().equals(userInfo.wallpaper)) {
        startActivity(new Intent(this, TPhotoUI.class));
        this.finish();
      } else {
        // userDir is set only on the path that shows the page.
        userDir = PathConfig.otherUserRootDir + "/" + userInfo.wallpaper;
        initViews();
      }
    }
  }

  /**
   * Releases loader images for every non-empty path in the timeline; every element must be a
   * PhotoInfo or the cast fails.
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
}
