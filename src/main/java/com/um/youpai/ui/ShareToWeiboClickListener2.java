/*
 * Weibo button of the save dialog: saves and then shares through savePuzzle(true), then closes the
 * dialog.
 */
package com.um.youpai.ui;

import android.view.View;

import com.um.widget.CommonDialog;

class ShareToWeiboClickListener2 implements View.OnClickListener
{
  final SaveDialogInitializer owner;
  private final CommonDialog dialog;

  ShareToWeiboClickListener2(SaveDialogInitializer owner, CommonDialog dialog)
  {
    this.owner = owner;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view)
  {
    this.owner.activity.savePuzzle(true);
    dialog.dismiss();
  }
}
