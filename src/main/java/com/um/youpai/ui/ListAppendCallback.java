/*
 * Handles the reply to a page request. A successful, non-empty page is queued for insertion at the
 * top of the list, and the refresh-finish step is queued on every reply. Both go through
 * runOnUiThread, so the insertion runs before the pull list is reset.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;

import java.util.ArrayList;

class ListAppendCallback implements ResultCallback
{
    final TVoicePhotoUI activity;

    ListAppendCallback(TVoicePhotoUI uvoicephotoui)
    {
        super();
        activity = uvoicephotoui;
    }

    /* (non-Javadoc)
     * @see com.um.youpai.net.ResultCallback#onResult(int, android.os.Bundle)
     */
    @Override
    public boolean onResult(int requstCode, Bundle result)
    {
        int code = result.getInt("result_code");
        if (code == 0)
        {
            ArrayList list = (ArrayList)result.getSerializable("result_obj");
            if (list.size() > 0)
            {
                Runnable r = new ListPrependRunnable(this, list);
                activity.runOnUiThread(r);
                
            }
        }
        code = result.getInt("result_code");
        Runnable r = new ListAppendFinishRunnable(this, result);
        activity.runOnUiThread(r);
        return false;
    }
}
