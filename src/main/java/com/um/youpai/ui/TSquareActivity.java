/*
 * Shows a paged grid of shared images and keeps its loaded items across visits. The constructor
 * fixes the column count, cell width and page size from the screen size before any view exists,
 * and onCreate then binds the grid to the items list through SquareAdapter. loadInitial either
 * refills items from the static soft-referenced list left by an earlier instance or requests a
 * first page, while loadNewer and loadMore request pages keyed on the first or last item's height.
 * Every request carries this instance's sessionId, which onDestroy cancels before stashing the
 * items for the next visit.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.um.widget.PullGridView;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.album.model.ImageRef;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.request.ShareWallRequest;
import com.um.youpai.util.BitmapUtil;
import com.um.youpai.util.LogUtil;
import com.um.youpai.util.StorageUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class TSquareActivity extends BaseActivity {
    private String tag = "TSquareActivity";
    ArrayList items = new ArrayList();
    PullGridView squareGrid;
    Handler handler = new Handler();
    SquareAdapter gridAdapter;
    Bitmap defaultBitmap = null;
    int pageCount = 20;
    private int sessionId;
    // Items from the previous visit, reused when the square is opened again.
    private static SoftReference cachedList;
    private int columnCount = 3;
    private int rowCount = 8;
    /**
     * Placeholder value; the constructor always overwrites it with the real cell width.
     */
    int itemWidth = 1;

    public TSquareActivity() {
        // Add columns until a cell is no wider than 213px, then round the page size up to whole rows filling the screen.
        this.itemWidth = (int) (((float) App.screenShortSide) / ((float)this.columnCount));

        // Example with a 720px short side: 720 / 3 = 240 is over 213, so columnCount becomes 4 and
        // itemWidth becomes 180, which ends the loop.
        while (this.itemWidth > 213) {
            this.columnCount += 1;
            this.itemWidth = ((int) (((float) App.screenShortSide) / ((float)this.columnCount)));
        }

        // Adding itemWidth before dividing gives one row more than fits whole into the height left
        // after the 60dp bar; with a 1280px long side and a 90px bar, (1280 - 90 + 180) / 180 = 7.
        this.rowCount = (App.screenLongSide - StorageUtil.dipToPx(App.getInstance(), 60.0F) + this.itemWidth) / this.itemWidth;
        this.pageCount = (this.pageCount % this.columnCount == 0 ? this.pageCount : this.pageCount + this.columnCount
                - this.pageCount % this.columnCount);
        // A page never holds less than a screenful; in the example max(4 * 7, 20) = 28 items are
        // asked for per request.
        this.pageCount = Math.max(this.columnCount * this.rowCount, this.pageCount);
        LogUtil.log("lineNum:" + this.columnCount, new StringBuilder().append("row:").append(this.rowCount)
                .append("pageCount:").append(this.pageCount).toString());
        // Identifies this instance's requests so that onDestroy can cancel them as one group.
        this.sessionId = IdGenerator.nextId();
    }

    private void loadDefaultBitmap() {
        // Placeholder image for cells; onDestroy recycles it, so it must not be drawn after the
        // activity is destroyed.
        this.defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_square_morenpic);
    }

    private void initViews() {
        Button btn = (Button) this.findViewById(R.id.topBackBtn);
        btn.setOnClickListener(new CloseClickListener(this));
        TextView label = (TextView) this.findViewById(R.id.topText);
        label.setText(this.getString(R.string.timeline_square));
        this.squareGrid = ((PullGridView) this.findViewById(R.id.squareContent));
        this.gridAdapter = new SquareAdapter(this, this, this.items);
        this.squareGrid.getRefreshableView().setAdapter(this.gridAdapter);
        this.squareGrid.getRefreshableView().setHorizontalSpacing(0);
        this.squareGrid.getRefreshableView().setVerticalSpacing(0);
        this.squareGrid.getRefreshableView().setCacheColorHint(Color.parseColor("#00000000"));
        // Uses the column count computed in the constructor so the grid matches itemWidth and
        // pageCount.
        this.squareGrid.getRefreshableView().setNumColumns(this.columnCount);
        this.squareGrid.setOnRefreshListener(new SquareActionListener(this));
        this.squareGrid.getRefreshableView().setOnItemClickListener(new SquareItemClickListener(this));
    }

    final void loadInitial() {
        // The cached list is used only once: it is cleared and dropped after copying, so a later
        // call goes to the server. If the garbage collector has cleared the soft reference or the
        // list is empty, the code also falls through to a request.
        if (cachedList != null) {
            ArrayList talks = (ArrayList) cachedList.get();
            if ((talks != null) && (talks.size() > 0)) {
                this.items.addAll(talks);
                this.gridAdapter.notifyDataSetChanged();
                // Ends the pull-to-refresh indicator here because a cached load gets no callback
                // to do it.
                this.squareGrid.onRefreshComplete();
                cachedList.clear();
                cachedList = null;
                return;
            }
        }

        // Starts from Integer.MAX_VALUE with direction 0, in the same position field that loadMore
        // fills with the last item's height.
        ShareWallRequest req = new ShareWallRequest(this.pageCount, 2147483647, 0, this.sessionId,
                new SquareLoadCallback(this));
        RequestManager.getInstance().enqueue(req);
    }

    /**
     * Needs a non-empty list, because items.get(0) throws otherwise. Asks from the first item's
     * height with direction 1.
     */
    final void loadNewer() {
        ShareWallRequest req = new ShareWallRequest(this.pageCount, ((ImageRef)this.items.get(0)).height, 1,
                this.sessionId, new SquareMoreCallback(this));
        RequestManager.getInstance().enqueue(req);
    }

    /**
     * Also needs a non-empty list. Pages from the last item's height with direction 0.
     */
    public void loadMore() {
        ShareWallRequest req = new ShareWallRequest(this.pageCount, ((ImageRef)this.items.get(this.items
                .size() - 1)).height, 0, this.sessionId, new SquareRefreshCallback(this));
        RequestManager.getInstance().enqueue(req);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.act_tsquare);
        loadDefaultBitmap();
        initViews();
    }

    @Override
    protected void onDestroy() {
        BitmapUtil.recycle(this.defaultBitmap);
        App.getInstance().clearRedirect();
        ImageLoader.getInstance().clear();
        // Cancels every request enqueued under this instance's sessionId.
        RequestManager.getInstance().cancel(this.sessionId);
        if (cachedList != null) {
            cachedList.clear();
            cachedList = null;
        }

        // Only a soft reference keeps the items, so they survive to the next visit only while
        // memory allows; any older cached list was cleared just before.
        cachedList = new SoftReference(this.items);
        super.onDestroy();
    }
}
