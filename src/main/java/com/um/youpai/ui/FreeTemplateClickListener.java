/*
 * Switches the free puzzle's layout template when its thumbnail is tapped. The tag indexes
 * freeThumbs. The highlight moves and freePuzzleView gets the new index. The use is reported with
 * the index itself rather than a source id. Tapping the current template does nothing.
 */
package com.um.youpai.ui;

import android.view.View;

import com.um.youpai.R;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

class FreeTemplateClickListener implements View.OnClickListener
{
  final PuzzleActivity activity;

  FreeTemplateClickListener(PuzzleActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    int index = ((Integer)view.getTag()).intValue();
    if (index != this.activity.freePuzzleView.getFreeIndex())
    {
      // The old highlight is found through freeTemplateIndex while the check above uses the view's
      // own index; both are set together below, so they stay equal.
      this.activity.freeThumbs[this.activity.freeTemplateIndex].setBackgroundResource(0);
      this.activity.freeThumbs[index].setBackgroundResource(R.drawable.img_edit_pendant_press);
      this.activity.freePuzzleView.setFreeIndex(index);
      this.activity.freeTemplateIndex = index;
      UsageReporter.countUsage(this.activity.getApplicationContext(), ReportType.ReportType_FreePuzzle_Template_UseCnt, this.activity.freeTemplateIndex, this.activity.pieceCount, null);
    }
  }
}
