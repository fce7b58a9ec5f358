/*
 * Album button of the save dialog: saves without sharing through savePuzzle(false), then closes
 * the dialog.
 */
package com.um.youpai.ui;

import android.view.View;

import com.um.widget.CommonDialog;

class SaveToAlbumClickListener2 implements View.OnClickListener
{
  final SaveDialogInitializer owner;
  private final CommonDialog dialog;

  SaveToAlbumClickListener2(SaveDialogInitializer owner, CommonDialog dialog)
  {
    this.owner = owner;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view)
  {
    this.owner.activity.savePuzzle(false);
    dialog.dismiss();
  }
}
