/*
 * Shows the signed-in user's timeline in an arrangeable list, with TimeLineAdapter drawing
 * timelineItems. Pages are read first from the local TimeLineDao table "t_p". When the cache
 * returns nothing, the same bound is sent in a TimeAxisListRequest, whose callback object is built
 * with this activity. onCreate returns through finish when no account is signed in; otherwise
 * initAdapter runs before initViews so the list gets a non-null adapter. Every paged request uses
 * requestId, so finish can cancel them with one call.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.um.widget.OnRefreshListener;
import com.um.widget.PullListView;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.dao.EventAlbumDao;
import com.um.youpai.dao.TimeLineDao;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.request.GetEventListRequest;
import com.um.youpai.request.TimeAxisListRequest;
import com.um.youpai.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class TPhotoArrangeUI extends BaseActivity {
  PullListView listView;
  String userId;
  TimeLineAdapter adapter;
  ArrayList<PhotoInfo> timelineItems = new ArrayList<PhotoInfo>();
  public ArrayList items;
  private final int pageSize = 20;
  /**
   * Static, so one id is drawn when the class loads and is shared by every instance; only
   * loadLocalPhotos tags its request with it.
   */
  private final static int sequenceId = IdGenerator.nextId();
  private int requestId = IdGenerator.nextId();
  /**
   * Integer view tags of checked boxes; clearChecked removes the ones it unchecks.
   */
  final ArrayList checkedTags = new ArrayList();
  int pendingId = IdGenerator.nextId();

  private void initAdapter() {
    userId = App.getInstance().getAccount().getUmId();
    adapter = new TimeLineAdapter(this, this, timelineItems);
  }

  private void initViews() {
    TextView topTV = (TextView) findViewById(R.id.topText);
    topTV.setText(getString(R.string.timeline_arrange));

    Button backBtn = (Button) findViewById(R.id.topBackBtn);
    Button leftBtn = (Button) findViewById(R.id.leftBtn);
    Button rightBtn = (Button) findViewById(R.id.rightBtn);
    backBtn.setOnClickListener(clickListener);
    leftBtn.setOnClickListener(clickListener);
    rightBtn.setOnClickListener(clickListener);

    listView = (PullListView) findViewById(R.id.timelineContents);
    ListView contentListView = listView.getRefreshableView();
    contentListView.setAdapter(adapter);
    listView.setOnRefreshListener(refreshListener);
  }

  /**
   * Integer.MAX_VALUE as the rank bound lets any cached row qualify, up to pageSize rows. A hit is
   * appended and the pull-refresh indicator is closed; a null or empty result sends the same bound
   * to the server instead.
   */
  final void loadFirstPage() {
    TimeLineDao dao = new TimeLineDao();
    ArrayList cached = dao.queryPage("t_p", true, Integer.MAX_VALUE, 0, //
        false, pageSize);
    if (cached != null && cached.size() > 0) {
      timelineItems.addAll(cached);
      adapter.notifyDataSetChanged();
      listView.onRefreshComplete();
    } else {
      TimeAxisListRequest req = new TimeAxisListRequest(userId, pageSize, //
          Integer.MAX_VALUE, 0, 5, requestId, new ArrangeResultCallback(
              TPhotoArrangeUI.this));
      RequestManager.getInstance().enqueue(req);
    }
  }

  /**
   * Requires a non-empty timelineItems, since the last item's rank is the bound for the next page
   * and get(-1) would throw. A cache hit re-enables load-more; otherwise ArrangeFetchCallback
   * receives the server result.
   */
  final void loadNextPage() {
    TimeLineDao dao = new TimeLineDao();
    ArrayList cached = dao.queryPage("t_p", true, timelineItems//
        .get(timelineItems.size() - 1).rank, 0, false, pageSize);
    if (cached != null && cached.size() > 0) {
      timelineItems.addAll(cached);
      adapter.notifyDataSetChanged();
      listView.setLoadMoreEnabled(true);
    } else {
      TimeAxisListRequest req = new TimeAxisListRequest(userId, pageSize, //
          timelineItems.get(timelineItems.size() - 1).rank, 0, 5, //
          requestId, new ArrangeFetchCallback(TPhotoArrangeUI.this));
      RequestManager.getInstance().enqueue(req);
    }
  }

  /**
   * Always goes to the network, using the first item's rank as the bound and 1 rather than 0 in
   * the next argument; also needs a non-empty list.
   */
  final void loadNewerPage() {
    TimeAxisListRequest req = new TimeAxisListRequest(userId, pageSize, //
        timelineItems.get(0).rank, 1, 5, requestId,
        new TPhotoLoadCallback(TPhotoArrangeUI.this));
    RequestManager.getInstance().enqueue(req);
  }

  /**
   * Unchecks each box whose tag is in checkedTags and is currently found under the list view. Tags
   * whose view is not found stay in the list. Removal goes through the iterator, so the list
   * shrinks during the loop without a ConcurrentModificationException.
   */
  final void clearChecked() {
    Iterator it = checkedTags.iterator();
    while (it.hasNext()) {
      Integer nextTag = (Integer) it.next();
      View target = listView.getRefreshableView().findViewWithTag(//
          nextTag);
      if (target != null && target instanceof CheckBox) {
        it.remove();
        ((CheckBox) target).setChecked(false);
      }
    }
  }

  /**
   * Cached event albums are written into the timeline table before the request. The same list is
   * handed to GetEventListRequest either way, so an empty DAO result still sends the request.
   */
  private void loadLocalPhotos() {
    EventAlbumDao dao = new EventAlbumDao();
    ArrayList evtAlbums = dao.loadAll();
    if (evtAlbums.size() > 0)
      saveArrangement(evtAlbums);
    GetEventListRequest req = new GetEventListRequest(sequenceId, //
        new ReloadCallback(this), //
        evtAlbums, //
        App.getInstance().getAccount().getUmId(), //
        200, //
        1325347200000l, 1);
    RequestManager.getInstance().enqueue(req);
  }

  final void refreshView() {
    adapter.notifyDataSetChanged();
  }

  /**
   * Hands dest to TimeLineDao under table "t_p"; ArrangeCheckListener is given the same list.
   */
  public void saveArrangement(ArrayList dest) {
    TimeLineDao dao = new TimeLineDao();
    dao.submitLoadTask("t_p", dest, 0, new ArrangeCheckListener(this, dest));
  }

  /**
   * Field initializers run during construction, before onCreate, so initViews always finds these
   * listeners set.
   */
  private OnRefreshListener refreshListener = new ArrangeScrollListener(this);
  private OnClickListener clickListener = new ArrangeClickListener(this);

  @Override
  public void finish() {
    App.getInstance().clearRedirect();
    RequestManager.getInstance().cancel(requestId);
    super.finish();
  }

  /**
   * setContentView runs before the account check, so the layout is set even when the activity
   * finishes at once.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.act_edittimeline);
    if (App.getInstance().getAccount() == null) {
      this.finish();
    } else {
      initAdapter();
      initViews();
      loadLocalPhotos();
    }
  }

  CompoundButton.OnCheckedChangeListener checkChangeListener = new SelectionChangedListener(
      this);
  int cacheKey = StringUtils.getThumbSize();
}
