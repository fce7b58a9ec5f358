/*
 * Handles a click on a row's download button. Without a network it shows a prompt dialog;
 * otherwise it sends a source download request whose reply goes to MaterialDownloadResultHandler.
 * A usage count is reported in both cases.
 */
package com.um.youpai.ui;

import android.view.View;
import android.view.View.OnClickListener;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.net.RequestManager;
import com.um.youpai.request.SourceDownloadRequest;
import com.um.youpai.util.NetworkUtil;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

class MaterialDownloadClickListener implements OnClickListener {

	final MaterialAdapter adapter;

	MaterialDownloadClickListener(MaterialAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		if (!NetworkUtil.isNetworkAvailable()) {
			adapter.activity.downloadFailedDialog = new PromptDialog(adapter.activity, adapter.activity,
					adapter.activity.getString(R.string.network_exception));
			adapter.activity.downloadFailedDialog.show();
		} else {
			// The button's tag holds the item's sourceId, set by MaterialAdapter.getView. The
			// request also gets that id plus 10000, so id 7 gives 10007.
			int itemId = (Integer) view.getTag();
            SourceDownloadRequest req = new SourceDownloadRequest(itemId, App.getInstance().getAccount(),
                    itemId + 10000, new MaterialDownloadResultHandler(
                            this, itemId, view));
            RequestManager.getInstance().enqueue(req);
		}
		UsageReporter.countUsageByResource(adapter.activity.getApplicationContext(),
                ReportType.ReportType_Material_UseCnt, R.string.Material_load,
                null);
	}
}
