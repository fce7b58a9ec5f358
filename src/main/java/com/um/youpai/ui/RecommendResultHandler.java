/*
 * Applies one recommendation request result to the activity on its handler thread. A result_code
 * of 0 carries a list of RecommendItem in result_obj. Their titles are saved for usage reporting
 * and the items are merged into recommendItems in id order, while an empty list marks the end. Any
 * other code falls back once to items stored in the recommend_setting preferences and reports the
 * error. Both paths reset requestId to -1 and the footer tag to false, and hide the progress view.
 */
package com.um.youpai.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.um.youpai.R;
import com.um.youpai.request.RecommendItem;
import com.um.youpai.util.UsageReporter;

import java.util.ArrayList;

@SuppressWarnings("unchecked")
class RecommendResultHandler implements Runnable {

	final RecommendResultCallback callback;

	private final Bundle result;

	RecommendResultHandler(RecommendResultCallback callback, Bundle result) {
		this.callback = callback;
		this.result = result;
	}

	@Override
	public void run() {
		final int result_code = result.getInt("result_code");
		if (0 == result_code) {
			ArrayList list = (ArrayList) result
					.getSerializable("result_obj");
			int len = list.size();
			callback.activity.dismissDialog();
			callback.activity.footerView.setTag(false);
			callback.activity.requestId = -1;
			callback.activity.loadingProgress.setVisibility(View.GONE);
			if (len > 0) {
				callback.activity.footerLabel
						.setText(R.string.recommendedlist_loadmore);
				// display names
				ArrayList<String> names = new ArrayList<String>(list.size());
				for (RecommendItem r : (ArrayList<RecommendItem>) list) {
					names.add(r.title);
				}
				UsageReporter.saveAppNames(callback.activity.getApplicationContext(),
						names);
				// insert the new items keeping the list ordered by id
				while (list.size() != 0) {
					RecommendItem item = (RecommendItem) list.remove(0);
					int size = callback.activity.recommendItems.size();
					if (0 == size) {
						callback.activity.recommendItems.add(item);
					} else {
						boolean flag = true;
						for (int i = 0; i < callback.activity.recommendItems
								.size(); i++) {
							if (((RecommendItem) callback.activity.recommendItems.get(i)).id > item.id) {
								callback.activity.recommendItems.add(i, item);
								flag = false;
								break;
							}
						}
						if (flag) {
							callback.activity.recommendItems
									.add(
											callback.activity.recommendItems
													.size(), item);
						}
					}
				}
				callback.activity.adapter.notifyDataSetChanged();
			} else {
				callback.activity.footerLabel
						.setText(R.string.recommendedlist_scrollTohead);
				callback.activity.hasMore = false;
			}
		} else {
			callback.activity.dismissDialog();
			// fall back to the locally stored list when nothing is shown yet
			if (!callback.activity.loading
					&& 0 == callback.activity.recommendItems.size()) {
				callback.activity.loading = true;
				SharedPreferences mSharedPreferences = callback.activity
						.getSharedPreferences(
								"recommend_setting",
								Context.MODE_PRIVATE);
				// A missing count reads as 0, so nothing is added and the error image appears
				// below.
				int newnum = mSharedPreferences.getInt(
						"recommend_data_num", 0);
				RecommendItem item;
				for (int i = 0; i < newnum; i++) {
					item = new RecommendItem();
					// RecommendAdapter shows summary as the introduction and loads the icon from
					// imageUrl.
					item.title = mSharedPreferences.getString(
							"rd_name" + i, "");
					item.summary = mSharedPreferences.getString(
							"rd_introduction" + i, "");
					item.imageUrl = mSharedPreferences.getString(
							"rd_picuri" + i, "");
					item.linkUrl = mSharedPreferences.getString(
							"rd_downloaduri" + i, "");
					item.id = i;
					callback.activity.recommendItems.add(item);
				}
			}
			// After a failure the scroll callback no longer starts requests by itself, so the
			// relayout below cannot loop them; the footer still retries.
			callback.activity.loading = true;
			// With nothing to show, the error image replaces the list; otherwise a toast reports
			// the network error over the existing rows.
			if (0 == callback.activity.recommendItems.size()) {
				callback.activity.tipsImage
						.setImageResource(R.drawable.img_app_recommend_neterror);
				callback.activity.tipsImage.setVisibility(View.VISIBLE);
			} else {
				callback.activity.showToast(callback.activity
						.getString(R.string.network_exception), false);
				callback.activity.adapter.notifyDataSetChanged();
			}
			callback.activity.requestId = -1;
			callback.activity.footerView.setTag(false);
			callback.activity.footerLabel
					.setText(R.string.recommendedlist_loadmore);
			callback.activity.loadingProgress.setVisibility(View.GONE);
		}
	}
}
