package com.um.youpai.ui;

import android.view.View;

import com.um.widget.CommonDialog;

class ShareToWeiboClickListener2 implements View.OnClickListener
{
  final SaveDialogInitializer owner;
  private final CommonDialog dialog;

  ShareToWeiboClickListener2(SaveDialogInitializer paramSaveDialogInitializer, CommonDialog paramCommonDialog)
  {
    owner = paramSaveDialogInitializer;
    dialog = paramCommonDialog;
  }

  /**
   * Same as the album button but passes true to savePuzzle; the dialog is closed either way.
   */
  @Override
  public void onClick(View paramView)
  {
    this.owner.activity.savePuzzle(true);
    dialog.dismiss();
  }
}
