package com.um.youpai.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.youpai.R;

class UnbindPhoneResultRunnable implements Runnable
{
  final AccountBindEmailListener owner;
  private final Bundle result;

  UnbindPhoneResultRunnable(AccountBindEmailListener owner, Bundle result)
  {
    this.owner = owner;
    this.result = result;
  }

  @Override
  public void run()
  {
    String message = this.result.getString("result_msg");
    // The server message is preferred, and the string resource only fills in when it is empty. On
    // success, timeoutTask runs 2.5 s later, after the toast.
    if (this.result.getInt("result_code") == 0)
    {
      if (TextUtils.isEmpty(message))
        message = this.owner.activity.getString(R.string.bindPhone_unbindSuccess);
      this.owner.activity.showToast(message, true);
      this.owner.activity.handler.postDelayed(this.owner.activity.timeoutTask, 2500L);
      return;
    }
    this.owner.activity.showToast(TextUtils.isEmpty(message) ? this.owner.activity.getString(R.string.bindPhone_unbindFailed) : message, false);
  }
}
