/*
 * Shows a grid of downloadable materials for three type codes (101, 103, 201), sized to the screen
 * and filled page by page. The constructor works out the column count, row count and page size
 * from the screen dimensions, and reads each type's max source id from MaterialDao. onCreate
 * builds the adapter, then the views, then enqueues the type-list request. A type change goes
 * through loadSelectedType and loadMaterials to a grid refresh. Local pages come from MaterialDao
 * queries and network pages from SourceListRequest, and both use the sourceId of an item already
 * loaded as their cursor.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.um.widget.OnRefreshListener;
import com.um.widget.PullGridView;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.dao.MaterialDao;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.album.model.ResourceItem;
import com.um.youpai.request.SourceListRequest;
import com.um.youpai.request.SourceTypeListRequest;
import com.um.youpai.util.LogUtil;
import com.um.youpai.util.PathConfig;
import com.um.youpai.util.StorageUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MaterialDownActivity extends BaseActivity {

    /**
     * These three static maps share the keys 101, 103 and 201 and are shared by every instance;
     * typeNames gives the type string passed to MaterialDao for each code.
     */
    public static HashMap pressedImageNames = new HashMap();
    public static HashMap unpressedImageNames = new HashMap();
    public static HashMap typeNames = new HashMap();

    static {
        pressedImageNames.put(Integer.valueOf(101), PathConfig.BORDER_NAME);
        pressedImageNames.put(Integer.valueOf(103), PathConfig.ACCE_NAME);
        pressedImageNames.put(Integer.valueOf(201), PathConfig.PUZZLE_NAME);

        unpressedImageNames.put(Integer.valueOf(101), PathConfig.BORDER_DESC);
        unpressedImageNames.put(Integer.valueOf(103), PathConfig.ACCE_DESC);
        unpressedImageNames.put(Integer.valueOf(201), PathConfig.PUZZLE_DESC);

        typeNames.put(Integer.valueOf(101), "Border");
        typeNames.put(Integer.valueOf(103), "Acce");
        typeNames.put(Integer.valueOf(201), "Puzzle");
    }
    /**
     * Holds the max source id per type code, read from MaterialDao once in the constructor.
     */
    HashMap typeQueryKeys;

    Handler handler;
    // 背景列表
    ArrayList materialItems;
    // 网格适配器
    MaterialDownAdapter adapter;
    // 上拉刷新控件
    PullGridView materialGrid;
    LinearLayout progressLayout;
    MaterialDownFailDialog loadingDialog;
    /**
     * Tags every SourceListRequest, while requestId tags the type-list request; onDestroy cancels
     * both ids.
     */
    int callbackId;

    // 每页加载数
    int pageCount;
    // 网格行数
    private int rowCount;
    private int itemWidth;
    // 网格列数
    private int columnCount;

    // 当前选中的背景种类
    MaterialFilter currentMaterial;
    private ImageView acceImage;
    private ImageView puzzleImage;
    TextView borderCountText;
    TextView acceCountText;
    TextView puzzleCountText;

    String pressedImageName;
    String unpressedImageName;
    String pendingName;
    HashMap resultCache;
    Bitmap loadingBitmap; // 默认加载图片
    private final int requestId;

    // 上拉刷新监听
    private OnRefreshListener refreshListener;
    // 按钮点击监听器
    private View.OnClickListener clickListener;
    private ImageView borderImage;

    /**
     * Runs before onCreate, so the sizing below depends only on the App screen fields, not on any
     * view.
     */
    public MaterialDownActivity() {
        MaterialDao borderLoader = new MaterialDao();
        typeQueryKeys = new HashMap(3);
        typeQueryKeys.put(Integer.valueOf(101),
                borderLoader.getMaxSourceId((String) typeNames.get(Integer.valueOf(101))));
        typeQueryKeys.put(Integer.valueOf(103),
                borderLoader.getMaxSourceId((String) typeNames.get(Integer.valueOf(103))));
        typeQueryKeys.put(Integer.valueOf(201),
                borderLoader.getMaxSourceId((String) typeNames.get(Integer.valueOf(201))));
        handler = new Handler();
        materialItems = new ArrayList();
        adapter = null;
        callbackId = IdGenerator.nextId();
        pageCount = 20;
        columnCount = 3;
        rowCount = 8;
        itemWidth = 1;
        // App.screenShortSide and screenHeight must already be set when the activity is constructed. A
        // zero width makes itemWidth zero, and the row division below then throws.
        itemWidth = (int) ((float) App.screenShortSide / columnCount);
        // 加列直到每格宽度不超过 213
        while (itemWidth > 213) {
            columnCount += 1;
            // With screenShortSide 720: 720/3 = 240 is over 213, so columnCount becomes 4 and
            // itemWidth 180.
            itemWidth = (int) ((float) App.screenShortSide / columnCount);
        }

        // This is the whole rows that fit below a 60dp band plus one, so a partly visible row
        // counts. With a 1280 long side, 60dp = 120px and itemWidth 180, the result is (1280 - 120
        // + 180) / 180 = 7.
        rowCount = (App.screenLongSide
                - StorageUtil.dpToPx(App.getInstance(), 60F) + itemWidth)
                / itemWidth;

        // 每页数量取列数的整数倍，且至少铺满一屏
        pageCount = pageCount % columnCount == 0 ? pageCount : (pageCount
                + columnCount - pageCount % columnCount);
        // With 3 columns, 20 rounds up to 21. With 4 columns and 7 rows, 20 is already a multiple
        // of 4, and max(28, 20) gives 28.
        pageCount = Math.max(columnCount * rowCount, pageCount);
        LogUtil.d("lineNum:" + columnCount, "row:" + rowCount + "pageCount:"
                + pageCount);
        // Starts on type 101; only the type field of this filter is read in this class.
        currentMaterial = new MaterialFilter(101, "", 0);
        pressedImageName = "";
        unpressedImageName = "";
        pendingName = "";
        resultCache = new HashMap();
        loadingBitmap = null;
        refreshListener = new MaterialScrollListener(this);
        clickListener = new MaterialTypeClickListener(this);
        requestId = IdGenerator.nextId();
    }

    /**
     * Resets the old type's icon to its unpressed drawable before setting the new one to pressed,
     * so when oldType equals newType the pressed image wins. Codes outside the three known ones
     * change nothing.
     */
    void refreshTypeImages(int oldType, int newType) {
        if (oldType == 101)
            borderImage.setImageResource(R.drawable.img_material_frame_un);
        else if (oldType == 103)
            acceImage.setImageResource(R.drawable.img_material_pendant_un);
        else if (oldType == 201)
            puzzleImage.setImageResource(R.drawable.img_material_puzzlebg_un);

        if (newType == 101)
            borderImage.setImageResource(R.drawable.img_material_frame_pressed);
        else if (newType == 103)
            acceImage
                    .setImageResource(R.drawable.img_material_pendant_pressed);
        else if (newType == 201)
            puzzleImage
                    .setImageResource(R.drawable.img_material_puzzlebg_pressed);
    }

    /**
     * Must run before initViews, which hands this adapter to the grid. Because materialGrid is
     * still null here, loadSelectedType only sets the image names.
     */
    private void initData() {
        adapter = new MaterialDownAdapter(this, this, materialItems);
        loadingBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.img_material_loadingframe_2);
        loadSelectedType();
    }

    /**
     * Reads both image names for currentMaterial.type; an unknown type code gives null for both.
     */
    final void loadSelectedType() {
        pressedImageName = (String) pressedImageNames.get(Integer
                .valueOf(currentMaterial.type));
        unpressedImageName = (String) unpressedImageNames.get(Integer
                .valueOf(currentMaterial.type));
        loadMaterials();
    }

    /**
     * Loads the selected type through the grid's refresh, which calls loadFirstPage. Before the
     * views exist, the grid's own first load does it.
     */
    final void loadMaterials() {
        if (materialGrid != null)
            materialGrid.setRefreshing();
    }

    private void initViews() {
        Button topBackBtn = (Button) findViewById(R.id.topBackBtn);
        topBackBtn.setOnClickListener(clickListener);

        TextView topText = (TextView) findViewById(R.id.topText);
        topText.setText(getString(R.string.materialDown_title));

        borderCountText = (TextView) findViewById(R.id.borderCountTV);
        acceCountText = (TextView) findViewById(R.id.acceCountTV);
        puzzleCountText = (TextView) findViewById(R.id.puzzleCountTV);

        borderImage = ((ImageView) findViewById(R.id.border));
        acceImage = (ImageView) findViewById(R.id.acce);
        puzzleImage = (ImageView) findViewById(R.id.puzzle);

        // The tags carry the type code, so one shared click listener can tell the three type
        // buttons apart.
        borderImage.setTag(Integer.valueOf(101));
        acceImage.setTag(Integer.valueOf(103));
        puzzleImage.setTag(Integer.valueOf(201));

        borderImage.setOnClickListener(clickListener);
        acceImage.setOnClickListener(clickListener);
        puzzleImage.setOnClickListener(clickListener);
        progressLayout = (LinearLayout) findViewById(R.id.progress_parent);
        materialGrid = (PullGridView) findViewById(R.id.materialDownload);
        materialGrid.getRefreshableView().setAdapter(adapter);
        materialGrid.getRefreshableView().setHorizontalSpacing(StorageUtil.dpToPx(
                this, 10F));
        materialGrid.getRefreshableView().setVerticalSpacing(StorageUtil.dpToPx(this,
                10F));
        materialGrid.getRefreshableView().setCacheColorHint(Color
                .parseColor("#00000000"));
        // Uses the column count computed in the constructor, so the page size stays a whole number
        // of grid rows.
        materialGrid.getRefreshableView().setNumColumns(columnCount);
        materialGrid.setOnRefreshListener(refreshListener);
    }

    /**
     * Passes Integer.MAX_VALUE as the cursor, where loadMoreMaterials passes the last loaded
     * sourceId.
     */
    final void loadFirstPage() {
        String type = (String) typeNames.get(Integer
                .valueOf(currentMaterial.type));
        (new MaterialDao()).createPagedQuery(type,
                Integer.MAX_VALUE, pageCount, 0,
                new MaterialLoadMoreCallback(this)).run();
    }

    /**
     * Needs at least one loaded item; with an empty list, get(-1) throws
     * IndexOutOfBoundsException. If the last item has sourceId 512, the next query continues from
     * 512.
     */
    final void loadMoreMaterials() {
        String type = (String) typeNames.get(Integer
                .valueOf(currentMaterial.type));
        ResourceItem lastItem = (ResourceItem) materialItems.get(materialItems.size() - 1);
        (new MaterialDao()).createPagedQuery(type, lastItem.sourceId,
                pageCount, 0, new MaterialRefreshedCallback(this)).run();
    }

    /**
     * Uses the first item's sourceId with flag 1, while loadNextPage uses the last item's with
     * flag 0. Both need a non-empty list, and both are tagged with callbackId so onDestroy can
     * cancel them.
     */
    final void requestMaterialList() {
        SourceListRequest request = new SourceListRequest(currentMaterial.type,
                pageCount, ((ResourceItem) materialItems.get(0)).sourceId, 1,
                callbackId, new MaterialDownCallback(this));
        RequestManager.getInstance().enqueue(request);
    }

    private void requestMaterialInfo() {
        SourceTypeListRequest request = new SourceTypeListRequest(requestId, new MaterialPageCallback(this));
        RequestManager.getInstance().enqueue(request);
    }

    public void loadNextPage() {
        SourceListRequest request = new SourceListRequest(currentMaterial.type,
                pageCount, ((ResourceItem) materialItems
                .get(materialItems.size() - 1)).sourceId, 0, callbackId,
                new MaterialRefreshCallback(this));
        RequestManager.getInstance().enqueue(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, which is why
        // this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_materialdownload);
        // Order matters: initViews reads the adapter that initData creates.
        initData();
        initViews();
        requestMaterialInfo();
    }

    @Override
    public void onDestroy() {
        // Dismissing a dialog that is still showing keeps it from outliving the destroyed window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        App.getInstance().clearRedirect();
        // Both ids are cancelled because requests were enqueued under each.
        RequestManager.getInstance().cancel(requestId);
        RequestManager.getInstance().cancel(callbackId);
        super.onDestroy();
    }

}
