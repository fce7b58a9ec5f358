/*
 * Relays photo task service updates to PuzzleActivity's handler. A code of 0 or more becomes
 * message 1 when shareAfterSave is set and 0 otherwise, the same what values SaveImageTask sends.
 * A negative code shows the message as a toast and sends message 2.
 */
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
  public void onTaskUpdate(int code, int progress, int total, boolean shareAfterSave, String message)
  {
    if (code >= 0)
    {
      Message.obtain(this.activity.handler, shareAfterSave ? 1 : 0, message).sendToTarget();
      return;
    }
    this.activity.showToast(message, false);
    Message.obtain(this.activity.handler, 2, message).sendToTarget();
  }
}
