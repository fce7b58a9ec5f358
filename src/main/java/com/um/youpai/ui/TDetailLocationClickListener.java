/*
 * Passes the tapped item's longitude and then latitude to the detail screen's locateAddress; the
 * listener is attached only when both are positive.
 */
package com.um.youpai.ui;

import android.view.View;

import com.um.youpai.album.model.PhotoInfo;

class TDetailLocationClickListener implements View.OnClickListener {

	final TDetailBindRunnable bindRunnable;
	
	private final PhotoInfo topic;

	TDetailLocationClickListener(TDetailBindRunnable bindRunnable,
			PhotoInfo topic) {
		super();
		this.bindRunnable = bindRunnable;
		this.topic = topic;
	}

	@Override
	public void onClick(View view) {
        bindRunnable.callback.detailUi.locateAddress(topic.longitude, topic.latitude);
    }
    
}
