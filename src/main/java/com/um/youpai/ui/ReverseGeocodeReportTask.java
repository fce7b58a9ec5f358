/*
 * Saves a reverse-geocoded address into the local timeline row for TDetailUI.timelineId. It runs
 * through RequestManager.submit and skips null results or addresses.
 */
package com.um.youpai.ui;

import com.baidu.mapapi.MKAddrInfo;
import com.um.youpai.dao.TimeLineDao;

class ReverseGeocodeReportTask implements Runnable {

	private final MKAddrInfo info;
	final MapSearchListener listener;

	ReverseGeocodeReportTask(MapSearchListener listener, MKAddrInfo info) {
		this.listener = listener;
		this.info = info;
	}

	@Override
	public void run() {
		if (info != null && info.strAddr != null) {
			new TimeLineDao().updateLocation("t_p", listener.ui.timelineId, info.strAddr);
		}
	}

}
