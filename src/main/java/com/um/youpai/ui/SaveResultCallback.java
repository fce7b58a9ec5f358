package com.um.youpai.ui;

import android.os.Message;

import com.um.youpai.mgr.PhotoTaskServiceCallBackStub;

class SaveResultCallback extends PhotoTaskServiceCallBackStub
{
  final PuzzleActivity activity;

  SaveResultCallback(PuzzleActivity paramPuzzleActivity)
  {
    activity = paramPuzzleActivity;
  }

  @Override
  public void onTaskUpdate(int paramInt1, int paramInt2, int paramInt3, boolean paramBoolean, String paramString)
  {
    // A non-negative first value forwards the message as what=1 when the flag is set, else as
    // what=0. A negative value shows it as a toast and sends what=2.
    if (paramInt1 >= 0)
    {
      Message.obtain(this.activity.handler, paramBoolean ? 1 : 0, paramString).sendToTarget();
      return;
    }
    this.activity.showToast(paramString, false);
    Message.obtain(this.activity.handler, 2, paramString).sendToTarget();
  }
}
