/*
 * Switches the puzzle template when a template thumbnail is tapped. The tag indexes
 * templateThumbs. Taps are ignored while puzzleView is null or when the index is already current.
 * Otherwise the highlight moves, puzzleView gets the index, templateIndex follows, and the use is
 * counted with the index.
 */
package com.um.youpai.ui;

import android.view.View;

import com.um.youpai.R;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

class TemplateItemClickListener implements View.OnClickListener
{
  final PuzzleActivity activity;

  TemplateItemClickListener(PuzzleActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    int index = ((Integer)view.getTag()).intValue();
    if ((this.activity.puzzleView != null) && (index != this.activity.puzzleView.getIndex()))
    {
      // The old highlight is located through templateIndex, which stays equal to puzzleView's
      // index because both are set together below.
      this.activity.templateThumbs[this.activity.templateIndex].setBackgroundResource(0);
      this.activity.templateThumbs[index].setBackgroundResource(R.drawable.img_edit_pendant_press);
      this.activity.puzzleView.setIndex(index);
      this.activity.templateIndex = index;
      UsageReporter.countUsage(this.activity.getApplicationContext(), ReportType.ReportType_TemplatePuzzle_Template_UseCnt, this.activity.templateIndex, this.activity.pieceCount, null);
    }
  }
}
