/*
 * Shows the result of a password-reset mail request on the UI thread. result_code 0 shows a
 * success toast and schedules the activity's timeoutTask 2500 ms later. Any other code closes the
 * dialog first and shows a failure toast. In either case an empty result_msg is replaced by a
 * local string.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.youpai.R;

class MailSubmitResultRunnable implements Runnable
{
    final EmailFindCallback owner;
    
    private final Bundle result;
    
    MailSubmitResultRunnable(EmailFindCallback emailfindcallback, Bundle bundle)
    {
        super();
        owner = emailfindcallback;
        result = bundle;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run()
    {
        String msg = result.getString("result_msg");
        int netCode = result.getInt("result_code");
        if (netCode == 0)
        {
            if (TextUtils.isEmpty(msg))
            {
                msg = owner.activity.getString(R.string.findpwd_mail_send2Mail_success);
            }
            
            owner.activity.showToast(msg, true);
            owner.activity.handler.postDelayed(owner.activity.timeoutTask, 2500);
        }
        else
        {
            owner.activity.dismissDialog();
            if (TextUtils.isEmpty(msg))
            {
                msg = owner.activity.getString(R.string.findpwd_mail_sumbitFailed);
            }
            owner.activity.showToast(msg, false);
        }
    }
}
