/*
 * Forwards pull list events to the voice diary activity as direct calls on the calling thread. A
 * pull to refresh reloads the list, onRefreshNewer loads the previous page, and onLoadMore loads
 * the newer page.
 */
package com.um.youpai.ui;

import com.um.widget.OnRefreshListener;

class TopBarListener implements OnRefreshListener
{
    final TVoicePhotoUI activity;

    TopBarListener(TVoicePhotoUI uvoicephotoui)
    {
        super();
        activity = uvoicephotoui;
    }

    /* (non-Javadoc)
     * @see com.um.widget.OnRefreshListener#onRefresh()
     */
    @Override
    public void onRefresh()
    {
        activity.reloadList();
    }

    /* (non-Javadoc)
     * @see com.um.widget.OnRefreshListener#onLoadPrevious()
     */
    @Override
    public void onRefreshNewer()
    {
        activity.loadPreviousPage();
    }

    /* (non-Javadoc)
     * @see com.um.widget.OnRefreshListener#onLoadNext()
     */
    @Override
    public void onLoadMore()
    {
        activity.loadNewerPage();
    }
}
