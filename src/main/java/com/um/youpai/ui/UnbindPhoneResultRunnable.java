package com.um.youpai.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.youpai.R;

class UnbindPhoneResultRunnable implements Runnable
{
  final AccountBindEmailListener owner;
  private final Bundle result;

  UnbindPhoneResultRunnable(AccountBindEmailListener paramAccountBindEmailListener, Bundle paramBundle)
  {
    owner = paramAccountBindEmailListener;
    result = paramBundle;
  }

  @Override
  public void run()
  {
    String str1 = this.result.getString("result_msg");
    // The server message is preferred, and the string resource only fills in when it is empty. On
    // success, timeoutTask runs 2.5 s later, after the toast.
    if (this.result.getInt("result_code") == 0)
    {
      String str2 = str1;
      if (TextUtils.isEmpty(str2))
        str2 = this.owner.activity.getString(R.string.bindPhone_unbindSuccess);
      this.owner.activity.showToast(str2, true);
      this.owner.activity.handler.postDelayed(this.owner.activity.timeoutTask, 2500L);
      return;
    }
    this.owner.activity.showToast(TextUtils.isEmpty(str1) ? this.owner.activity.getString(R.string.bindPhone_unbindFailed) : str1, false);
  }
}
