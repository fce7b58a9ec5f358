/*
 * Handles a refresh reply. On result_code 0 it stores a non-empty page in the t_p_voice table
 * through TimeLineDao, then queues the list merge and the finish step on the UI thread.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.dao.TimeLineDao;
import com.um.youpai.net.ResultCallback;

import java.util.ArrayList;

class ListRefreshCallback implements ResultCallback
{
    final TVoicePhotoUI activity;

    ListRefreshCallback(TVoicePhotoUI uvoicephotoui)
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
        // Stays true when the request fails, so the finish step leaves load-more enabled. Only a
        // successful empty page turns it off.
        boolean hasItems = true;
        int code = result.getInt("result_code");
        if (code == 0)
        {
            ArrayList list = (ArrayList)result.getSerializable("result_obj");
            hasItems = list.size() > 0;
            if (list.size() > 0)
            {
                // The database write runs here in onResult, not on the UI thread, before either
                // runnable is queued.
                new TimeLineDao().insertOrReplaceAll("t_p_voice", list);
            }
            Runnable r = new ListRefreshRunnable(this, hasItems, list);
            activity.runOnUiThread(r);
        }
        code = result.getInt("result_code");
        Runnable r1 = new ListRefreshFinishRunnable(this, hasItems);
        activity.runOnUiThread(r1);
        return false;
    }
}
