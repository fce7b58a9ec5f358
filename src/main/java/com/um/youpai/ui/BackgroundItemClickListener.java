/*
 * Swaps the free-puzzle background when a background thumbnail is tapped. The view's tag is the
 * index into the activity's backgroundThumbs and backgroundList. The highlight moves from the old
 * thumbnail to the new one, and the full-size image is loaded at display size and handed to
 * freePuzzleView. The use is then counted. Tapping the thumbnail that is already selected does
 * nothing.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.util.BitmapUtil;
import com.um.youpai.util.PathConfig;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

class BackgroundItemClickListener implements View.OnClickListener
{
  final PuzzleActivity activity;

  BackgroundItemClickListener(PuzzleActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    int index = ((Integer)view.getTag()).intValue();
    if (index != this.activity.backgroundIndex)
    {
      this.activity.backgroundThumbs[this.activity.backgroundIndex].setBackgroundResource(0);
      this.activity.backgroundThumbs[index].setBackgroundResource(R.drawable.img_edit_pendant_press);
      Bitmap oldBitmap = this.activity.backgroundBitmap;
      this.activity.backgroundBitmap = ImageLoader.getInstance().loadBitmap(this.activity.backgroundList.get(index).resourceUrl, PathConfig.imageDir, null, false, App.displayWidth, App.displayHeight);
      this.activity.freePuzzleView.setBackgroundBitmap(this.activity.backgroundBitmap);
      // The old bitmap is recycled only after freePuzzleView holds the new one, so the view is
      // never left pointing at a recycled bitmap.
      BitmapUtil.recycle(oldBitmap);
      // backgroundIndex is updated before the report, so the report reads the sourceId of the
      // newly chosen item.
      this.activity.backgroundIndex = index;
      UsageReporter.countUsage(this.activity.getApplicationContext(), ReportType.ReportType_FreePuzzle_Background_UseCnt, this.activity.backgroundList.get(this.activity.backgroundIndex).sourceId, this.activity.pieceCount, null);
    }
  }
}
