package com.um.youpai.ui;

import android.view.View;

import com.um.youpai.R;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

class FreeTemplateClickListener implements View.OnClickListener
{
  final PuzzleActivity activity;

  FreeTemplateClickListener(PuzzleActivity paramPuzzleActivity)
  {
    activity = paramPuzzleActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    int i = ((Integer)paramView.getTag()).intValue();
    // Compares with the view's own index, but the highlight is cleared using freeTemplateIndex.
    // That field must therefore be updated after the clear.
    if (i != this.activity.freePuzzleView.getFreeIndex())
    {
      this.activity.freeThumbs[this.activity.freeTemplateIndex].setBackgroundResource(0);
      this.activity.freeThumbs[i].setBackgroundResource(R.drawable.img_edit_pendant_press);
      this.activity.freePuzzleView.setFreeIndex(i);
      this.activity.freeTemplateIndex = i;
      UsageReporter.countUsage(this.activity.getApplicationContext(), ReportType.ReportType_FreePuzzle_Template_UseCnt, this.activity.freeTemplateIndex, this.activity.pieceCount, null);
    }
  }
}
