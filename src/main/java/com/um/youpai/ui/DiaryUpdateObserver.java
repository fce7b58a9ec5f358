/*
 * Receives diary change notifications from an Observable whose data must be a Bundle. Each one is
 * replayed on the UI thread because the handler edits the activity's item list and adapter.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import java.util.Observable;
import java.util.Observer;

class DiaryUpdateObserver implements Observer
{
    final TVoicePhotoUI activity;

    DiaryUpdateObserver(TVoicePhotoUI uvoicephotoui)
    {
        super();
        activity = uvoicephotoui;
    }

    /* (non-Javadoc)
     * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
     */
    @Override
    public void update(Observable observable, Object data)
    {
        final Bundle bundle = (Bundle)data;
        DiaryUpdateRunnable worker = new DiaryUpdateRunnable(this, bundle);
        activity.runOnUiThread(worker);
    }
}
