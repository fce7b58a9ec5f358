package com.um.youpai.ui;

import android.view.View;

import com.um.youpai.R;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

/**
 * The clicked thumb's tag holds its template index.
 */
class TemplateItemClickListener implements View.OnClickListener
{
  final PuzzleActivity activity;

  TemplateItemClickListener(PuzzleActivity paramPuzzleActivity)
  {
    activity = paramPuzzleActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    int i = ((Integer)paramView.getTag()).intValue();
    // Ignores clicks before puzzleView exists or on the current template. The highlight is cleared
    // while templateIndex still holds the old value, so the update must come after.
    if ((this.activity.puzzleView != null) && (i != this.activity.puzzleView.getIndex()))
    {
      this.activity.templateThumbs[this.activity.templateIndex].setBackgroundResource(0);
      this.activity.templateThumbs[i].setBackgroundResource(R.drawable.img_edit_pendant_press);
      this.activity.puzzleView.setIndex(i);
      this.activity.templateIndex = i;
      UsageReporter.countUsage(this.activity.getApplicationContext(), ReportType.ReportType_TemplatePuzzle_Template_UseCnt, this.activity.templateIndex, this.activity.pieceCount, null);
    }
  }
}
