/*
 * Builds the puzzle editor's content once its data lists are filled. It makes one tappable
 * thumbnail per backgroundList entry and per frameBorderList entry, each tagged with its index for
 * the click listeners, and highlights the first of each. It then creates and loads the
 * TemplateController, sets the current background on freePuzzleView, and wraps each loaded photo
 * in a RotatableCropOverlay. Finally it applies the free template index, sends handler message 2,
 * shows a tip and counts the initial template and frame use.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;

import com.um.widget.RotatableCropOverlay;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.common.TemplateController;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.util.PathConfig;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.StorageUtil;
import com.um.youpai.util.UsageReporter;

class PuzzleLayoutInitializer implements Runnable
{
  final PuzzleActivity activity;

  PuzzleLayoutInitializer(PuzzleActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    TableRow backgroundRow = (TableRow)this.activity.findViewById(R.id.Puzzle_Free_BottomControl_Background_tablerow);
    // Sized to the list, so the index in each tag matches the list position the click listener
    // reads.
    this.activity.backgroundThumbs = new ImageView[this.activity.backgroundList.size()];
    Drawable highlight = this.activity.getResources().getDrawable(R.drawable.img_edit_pendant_press);
    // Thumbnails take the size of the highlight drawable, so the highlight set as a background
    // covers the whole thumbnail.
    RelativeLayout.LayoutParams thumbParams = new RelativeLayout.LayoutParams(highlight.getMinimumWidth(), highlight.getIntrinsicHeight());
    // Inner padding is one fifteenth of the width: a width of 90 gives 6 px on every side, leaving
    // a ring where the highlight background shows around the image.
    int thumbPadding = thumbParams.width / 15;
    for (int j = 0; j < this.activity.backgroundThumbs.length; j++)
    {
      this.activity.backgroundThumbs[j] = new ImageView(this.activity.getApplicationContext());
      RelativeLayout backgroundCell = new RelativeLayout(this.activity.getApplicationContext());
      backgroundCell.addView(this.activity.backgroundThumbs[j]);
      // 15 dp of left padding on each cell spaces the thumbnails apart along the row.
      backgroundCell.setPadding(StorageUtil.dpToPx(this.activity.getApplicationContext(), 15.0F), 0, 0, 0);
      this.activity.backgroundThumbs[j].setTag(Integer.valueOf(j));
      this.activity.backgroundThumbs[j].setLayoutParams(thumbParams);
      this.activity.backgroundThumbs[j].setPadding(thumbPadding, thumbPadding, thumbPadding, thumbPadding);
      this.activity.backgroundThumbs[j].setImageBitmap(ImageLoader.getInstance().loadBitmap(this.activity.backgroundList.get(j).thumbPicUrl, PathConfig.thumbDir, null, false, App.displayWidth, App.displayHeight));
      this.activity.backgroundThumbs[j].setClickable(true);
      this.activity.backgroundThumbs[j].setOnClickListener(this.activity.modeFreeClickListener);
      // Every thumbnail starts unhighlighted; the first is marked after the loop.
      this.activity.backgroundThumbs[j].setBackgroundResource(0);
      backgroundRow.addView(backgroundCell);
    }
    // Requires a non-empty backgroundList, since an empty array has no index 0.
    this.activity.backgroundThumbs[0].setBackgroundResource(R.drawable.img_edit_pendant_press);
    TableRow frameRow = (TableRow)this.activity.findViewById(R.id.Puzzle_BottomControl_Frame_tablerow);
    this.activity.frameThumbs = new ImageView[this.activity.frameBorderList.size()];
    // Frame thumbnails reuse the same size and padding, load from frameDir, and use the
    // template-mode click listener.
    for (int k = 0; k < this.activity.frameThumbs.length; k++)
    {
      this.activity.frameThumbs[k] = new ImageView(this.activity.getApplicationContext());
      RelativeLayout frameCell = new RelativeLayout(this.activity.getApplicationContext());
      frameCell.addView(this.activity.frameThumbs[k]);
      frameCell.setPadding(StorageUtil.dpToPx(this.activity.getApplicationContext(), 15.0F), 0, 0, 0);
      this.activity.frameThumbs[k].setTag(Integer.valueOf(k));
      this.activity.frameThumbs[k].setLayoutParams(thumbParams);
      this.activity.frameThumbs[k].setPadding(thumbPadding, thumbPadding, thumbPadding, thumbPadding);
      this.activity.frameThumbs[k].setImageBitmap(ImageLoader.getInstance().loadBitmap(this.activity.frameBorderList.get(k).request.thumbPicUrl, PathConfig.frameDir, null, false, App.displayWidth, App.displayHeight));
      this.activity.frameThumbs[k].setClickable(true);
      this.activity.frameThumbs[k].setOnClickListener(this.activity.modeTemplateClickListener);
      this.activity.frameThumbs[k].setBackgroundResource(0);
      frameRow.addView(frameCell);
    }
    // Requires a non-empty frameBorderList, for the same reason as the background row.
    this.activity.frameThumbs[0].setBackgroundResource(R.drawable.img_edit_pendant_press);
    // puzzleView only exists from here on; TemplateItemClickListener ignores taps while it is
    // null.
    this.activity.puzzleView = new TemplateController(this.activity.getApplicationContext(), this.activity.selectedPaths, this.activity.photoView, this.activity.templateImageIds, this.activity.frameBorderList);
    this.activity.puzzleView.load();
    // The background at backgroundIndex is loaded at display size. Its pixel size becomes
    // backgroundRect, the area every overlay below is set up against.
    this.activity.backgroundBitmap = ImageLoader.getInstance().loadBitmap(this.activity.backgroundList.get(this.activity.backgroundIndex).resourceUrl, PathConfig.imageDir, null, false, App.displayWidth, App.displayHeight);
    this.activity.freePuzzleView.setBackgroundBitmap(this.activity.backgroundBitmap);
    Rect backgroundRect = new Rect(0, 0, this.activity.backgroundBitmap.getWidth(), this.activity.backgroundBitmap.getHeight());
    this.activity.previewDrawable = this.activity.getResources().getDrawable(R.drawable.scraw_rotate);
    Bitmap[] photos = this.activity.puzzleView.getBitmaps();
    // Each photo returned by the controller gets its own overlay, added to freePuzzleView in photo
    // order.
    for (int m = 0; m < photos.length; m++)
    {
      // DENSITY_NONE keeps BitmapDrawable from scaling the photo, so the
      // drawable matches the pixel rect passed to setup.
      photos[m].setDensity(Bitmap.DENSITY_NONE);
      BitmapDrawable photoDrawable = new BitmapDrawable(photos[m]);
      RotatableCropOverlay overlay = new RotatableCropOverlay(this.activity.freePuzzleView);
      RectF photoRect = new RectF(0.0F, 0.0F, photos[m].getWidth(), photos[m].getHeight());
      // Every overlay shares the view's image matrix, the background rect and the rotate handle
      // drawable; only the photo rect and drawable differ.
      overlay.setup(this.activity.freePuzzleView.getImageMatrix(), backgroundRect, photoRect, photoDrawable, this.activity.previewDrawable, true);
      this.activity.freePuzzleView.addOverlay(overlay);
    }
    // The template index is applied only after all overlays are added.
    this.activity.freePuzzleView.setFreeIndex(this.activity.freeTemplateIndex);
    this.activity.handler.sendEmptyMessage(2);
    this.activity.showToast(this.activity.getString(R.string.puzzle_edit_Tips), true);
    // Counts the template and frame in use when the editor first opens; later changes are counted
    // by the click listeners.
    UsageReporter.countUsage(this.activity.getApplicationContext(), ReportType.ReportType_TemplatePuzzle_Template_UseCnt, this.activity.templateIndex, this.activity.pieceCount, null);
    UsageReporter.countUsage(this.activity.getApplicationContext(), ReportType.ReportType_TemplatePuzzle_Frame_UseCnt, this.activity.frameBorderList.get(this.activity.frameIndex).request.sourceId, this.activity.pieceCount, null);
  }
}
