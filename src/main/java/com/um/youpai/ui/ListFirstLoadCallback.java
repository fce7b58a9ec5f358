/*
 * Handles the first page reply. On result_code 0 the page, empty or not, is queued to replace the
 * activity's items, and a finish step that resets the pull list is queued after it on every reply.
 * Any other code leaves the current items as they are.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;

import java.util.ArrayList;

class ListFirstLoadCallback implements ResultCallback
{
    final TVoicePhotoUI activity;

    ListFirstLoadCallback(TVoicePhotoUI uvoicephotoui)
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
            boolean hasItems = list.size() > 0;
            Runnable r = new ListFirstLoadRunnable(this, hasItems, list);
            activity.runOnUiThread(r);
        }
        code = result.getInt("result_code");
        Runnable r = new ListFirstLoadFinishRunnable(this, result);
        activity.runOnUiThread(r);
        return false;
    }
}
