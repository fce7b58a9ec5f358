/*
 * Singleton that drives a share to several platforms and reports the outcome as notifications.
 * share and shareWithExtraText count usage, show a progress notification and call startShare.
 * startShare either asks the server to share in one batch (ShareResultCallback) or dispatches per
 * platform on the client (ShareDispatcher). doShare may upload for platform 7 or add share records
 * before calling showShareResult. showShareResult builds one message and posts it after a delay on
 * a new thread, and release cancels both notifications and drops the instance.
 */
package com.um.youpai.mgr;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.request.OpenApiRequest;
import com.um.youpai.request.UpdateSnsRequest;
import com.um.youpai.request.UploadRequest;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.StringUtils;
import com.um.youpai.util.UsageReporter;
import com.open.share.util.NetworkUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * 分享管理
 */
public class ShareManager {
	/**
	 * Created lazily by getInstance and cleared by release; the next getInstance after release
	 * builds a new manager.
	 */
	private static ShareManager instance;
	NotificationManager notificationManager;
	/**
	 * ShareResultNotifier cancels the progress notification by the literal 1, so progressNotifyId
	 * must stay 1.
	 */
	private final int progressNotifyId = 1, resultNotifyId = 2;// 进度id

	public static ShareManager getInstance() {
		if (instance == null)
			instance = new ShareManager();
		return instance;
	}

	public ShareManager() {
		notificationManager = (NotificationManager) App.getInstance().getSystemService(
				Context.NOTIFICATION_SERVICE);
	}

	/**
	 * 分享数据,公共接口
	 * 
	 * @param shareList：分享项
	 * @param bundle
	 *            ：分享具体数据
	 */
	public void share(ArrayList<Integer> shareList, Bundle bundle) {
		// 统计 显示进度，执行分享
		reportShareStats(shareList, bundle.getInt("_shareType", 2));
		// The progress text is the sharing-to string followed by the names
		// StringUtils.getPlatformNames gives for the list.
		showProgressNotification(progressNotifyId, App.getInstance().getString(R.string.share_sharingto)
				+ StringUtils.getPlatformNames(shareList));
		startShare(shareList, bundle);
	}

	/**
	 * 带额外文字的分享
	 * 
	 * @param shareList
	 * @param bundle
	 */
	public void shareWithExtraText(ArrayList<Integer> shareList, Bundle bundle) {
		// The stats type defaults to 3 here but to 2 in share, so a bundle without _shareType is
		// counted under the voice resources.
		reportShareStats(shareList, bundle.getInt("_shareType", 3));
		showProgressNotification(progressNotifyId, App.getInstance().getString(R.string.share_sharingto)
				+ StringUtils.getPlatformNames(shareList));
		// Callers must put a PhotoInfo under extraTBean, since bean.address is read straight away.
		final PhotoInfo bean = (PhotoInfo) bundle.get("extraTBean");

		// 若已有额外文字，则直接追加到微博text后并执行分享（总长不超过140）
		if (!TextUtils.isEmpty(bean.address)) {
			String newAddress = bundle.getString("bundle_key_text");
			// beyond is how far the combined length exceeds 140. The text loses its tail so the
			// address stays whole: a 130-character text plus a 20-character address gives beyond
			// 10, keeping 120 + 20 = 140.
			int beyond = newAddress.length() + bean.address.length() - 140;
			if (beyond > 0) {
				newAddress = newAddress.substring(0, newAddress.length() - beyond) + bean.address;
			} else {
				newAddress = newAddress + bean.address;
			}
			bundle.putString("bundle_key_text", newAddress);
			startShare(shareList, bundle);
		}
		// 否则等待上传完成的通知
		else {
			// No share starts here; the observer calls startShare itself once a matching upload
			// notice arrives.
			MessageCenter.getInstance().addObserver(new ShareWaitObserver(this, bean, bundle, shareList));
		}
	}

	final void startShare(ArrayList<Integer> shareList, Bundle bundle) {
		// 分享项较多时交由服务端批量分享
		if (!NetworkUtil.isClientShareAvailable() && shareList.size() >= 3) {
			shareInBatch(shareList, bundle);
		} else {
			new ShareDispatcher(this, shareList, bundle).execute();
		}
	}

	private void shareInBatch(ArrayList<Integer> shareList, Bundle bundle) {
		// The request carries the whole list and bundle. ShareResultCallback sorts the server's
		// per-platform codes, or reruns everything through ShareDispatcher if the request fails.
		OpenApiRequest request = new OpenApiRequest(bundle, shareList, IdGenerator.nextId(),
				new ShareResultCallback(this, shareList, bundle));
		RequestManager.getInstance().enqueue(request);
	}

	/**
	 * 执行后续动作（上传/分享记录）
	 * 
	 * @param shareList
	 *            :分享项
	 * @param bundle
	 *            :分享具体数据
	 */
	final void doShare(ArrayList<Integer> shareList, ArrayList<Integer> successList,
			ArrayList<Integer> pendingList, ArrayList<Integer> failedList, Bundle bundle) {
		// Three branches. With a PhotoInfo, share records are added for new successes. Without
		// one, but logged in with 7 in the list, an upload runs first. Otherwise the result is
		// shown directly.
		final PhotoInfo bean = (PhotoInfo) bundle.getSerializable("extraTBean");
		/**
		 * 补充分享记录
		 */
		if (bean != null) {
			// 对分享成功项求差集，得到尚无分享记录的项
			ArrayList<Integer> notUpdateList = new ArrayList<Integer>();
			// thumbPath holds ids already recorded. A success id counts as recorded if its text
			// appears anywhere in thumbPath: thumbPath "1,3" with successes [1, 2] gives [2].
			if (!TextUtils.isEmpty(bean.thumbPath)) {
				// 收集未有分享记录的项
				for (Integer id : successList) {
					if (!bean.thumbPath.contains("" + id))
						notUpdateList.add(id);
				}
			}
			// 原来没有分享过的直接都更新
			else {
				notUpdateList.addAll(successList);
			}

			// 将notUpdateList加入到已分享项中，更新t_p和t_p_voice表
			if (notUpdateList.size() > 0) {
				// ShareRecordCallback writes the new ids into the local table, then shows the
				// result with these same lists.
				UpdateSnsRequest updateSnsRequest = new UpdateSnsRequest(bean.rank,
						StringUtils.join(notUpdateList), IdGenerator.nextId(), new ShareRecordCallback(
								this, bean, notUpdateList, successList, pendingList, failedList));
				RequestManager.getInstance().enqueue(updateSnsRequest);
			} else {
				showShareResult(successList, pendingList, failedList);
			}
		} else if (App.getInstance().getAccount() != null) {
			// 已登录且分享项含7时先上传，再补充分享记录
			boolean isHappy = App.getInstance().getAccount() != null && shareList.contains(7);
			if (isHappy) {
				// luck_share_type defaults to 1 and is sent as the upload type. ShareRetryCallback
				// adds 7 to the success list if the upload succeeds.
				int type = bundle.getInt("luck_share_type", 1);
				UploadRequest req = new UploadRequest(App.getInstance().getAccount().getUmId(),
						bundle.getString("bundle_key_text"), bundle.getString("bundle_key_picurl"),
						"jpg", bundle.getString("bundle_key_imgpath"), "mp3", "", 0,
						bundle.getString("bundle_key_latitude"),
						bundle.getString("bundle_key_longitude"),
						bundle.getString("bundle_key_location"), type, IdGenerator.nextId(),
						new ShareRetryCallback(this, successList, pendingList, failedList));
				RequestManager.getInstance().enqueue(req);
			} else {
				showShareResult(successList, pendingList, failedList);
			}
		} else {
			showShareResult(successList, pendingList, failedList);
		}
	}

	/**
	 * 拼接并显示分享结果
	 * 
	 * @param successList
	 * @param failedList
	 * @param calcelList
	 */
	final void showShareResult(ArrayList<Integer> successList, ArrayList<Integer> failedList,
			ArrayList<Integer> calcelList) {
		// Builds up to three clauses, for success, failed and repeat. Each clause uses the
		// single-form string for one id and the plural form for more, and an empty list adds
		// nothing.
		StringBuffer sb = new StringBuffer();
		int size = successList.size();
		if (size > 1) {
			sb.append(String.format(
					App.getInstance().getString(R.string.share_result_success),
					StringUtils.getPlatformNames(successList)));
		} else if (size == 1) {
			sb.append(String.format(App.getInstance()
					.getString(R.string.share_result_success_single), StringUtils.getPlatformNames(successList)));
		}
		int size1 = failedList.size();
		if (size1 > 1) {
			sb.append(",").append(
					String.format(App.getInstance().getString(R.string.share_result_failed),
							StringUtils.getPlatformNames(failedList)));
		} else if (size1 == 1) {
			sb.append(",").append(
					String.format(App.getInstance().getString(R.string.share_result_failed_single),
							StringUtils.getPlatformNames(failedList)));
		}
		int size2 = calcelList.size();
		if (size2 > 1) {
			sb.append(",").append(
					String.format(App.getInstance().getString(R.string.share_result_repeat),
							StringUtils.getPlatformNames(calcelList)));
		} else if (size2 == 1) {
			sb.append(",").append(
					String.format(App.getInstance().getString(R.string.share_result_repeat_single),
							StringUtils.getPlatformNames(calcelList)));
		}
		String msg = sb.toString();
		// Each clause after the first starts with a comma, so a message with no successes starts
		// with one, and that comma is removed here. With all lists empty, msg is empty and is
		// still posted.
		if (msg.length() > 0 && msg.startsWith(",")) {
			msg = msg.substring(1);
		}
		postDelayedResult(resultNotifyId, msg);
	}

	/**
	 * 统计分享次数
	 * 
	 * @param shareList
	 */
	private void reportShareStats(List<Integer> shareList, int type) {
		// Each id is counted once per occurrence, under a resource picked by platform id and by
		// type 1, 2 or 3. Ids other than 1, 2, 3, 5, 6 and 7, or types outside 1 to 3, count
		// nothing.
		if (shareList != null && shareList.size() > 0) {
			Iterator<Integer> it = shareList.iterator();
			while (it.hasNext()) {
				switch (it.next()) {
				case 3:

					if (type == 3) {
						UsageReporter.countUsageByResource(App.getInstance(),
								ReportType.ReportType_PfBind_ShareCnt,
								R.string.share_Pf_type_QQZone_voice, null);
					} else if (type == 2) {
						UsageReporter.countUsageByResource(App.getInstance(),
								ReportType.ReportType_PfBind_ShareCnt,
								R.string.share_Pf_type_QQZone_pic, null);
					} else if (type == 1) {
						UsageReporter.countUsageByResource(App.getInstance(),
								ReportType.ReportType_PfBind_ShareCnt,
								R.string.share_Pf_type_QQZone_yanyuan, null);
					}
					break;
				case 2:
					if (type == 3) {
						UsageReporter.countUsageByResource(App.getInstance(),
								ReportType.ReportType_PfBind_ShareCnt,
								R.string.share_Pf_type_Tencent_voice, null);
					} else if (type == 2) {
						UsageReporter.countUsageByResource(App.getInstance(),
								ReportType.ReportType_PfBind_ShareCnt,
								R.string.share_Pf_type_Tencent_pic, null);
					} else if (type == 1) {
						UsageReporter.countUsageByResource(App.getInstance(),
								ReportType.ReportType_PfBind_ShareCnt,
								R.string.share_Pf_type_Tencent_yanyuan, null);
					}
					break;
				case 6:
					if (type == 3) {
						UsageReporter.countUsageByResource(App.getInstance(),
								ReportType.ReportType_PfBind_ShareCnt,
								R.string.share_Pf_type_Weixin_voice, null);
					} else if (type == 2) {
						UsageReporter.countUsageByResource(App.getInstance(),
								ReportType.ReportType_PfBind_ShareCnt,
								R.string.share_Pf_type_Weixin_pic, null);
					} else if (type == 1) {
						UsageReporter.countUsageByResource(App.getInstance(),
								ReportType.ReportType_PfBind_ShareCnt,
								R.string.share_Pf_type_Weixin_yanyuan, null);
					}
					break;
				case 7:
					if (type == 3) {
						UsageReporter.countUsageByResource(App.getInstance(),
								ReportType.ReportType_PfBind_ShareCnt,
								R.string.share_Pf_type_TimeLine_voice, null);
					} else if (type == 2) {
						UsageReporter.countUsageByResource(App.getInstance(),
								ReportType.ReportType_PfBind_ShareCnt,
								R.string.share_Pf_type_TimeLine_pic, null);
					} else if (type == 1) {
						UsageReporter.countUsageByResource(App.getInstance(),
								ReportType.ReportType_PfBind_ShareCnt,
								R.string.share_Pf_type_TimeLine_yanyuan, null);
					}
					break;
				case 5:
					if (type == 3) {
						UsageReporter.countUsageByResource(App.getInstance(),
								ReportType.ReportType_PfBind_ShareCnt,
								R.string.share_Pf_type_RenRen_voice, null);
					} else if (type == 2) {
						UsageReporter.countUsageByResource(App.getInstance(),
								ReportType.ReportType_PfBind_ShareCnt,
								R.string.share_Pf_type_RenRen_pic, null);
					} else if (type == 1) {
						UsageReporter.countUsageByResource(App.getInstance(),
								ReportType.ReportType_PfBind_ShareCnt,
								R.string.share_Pf_type_RenRen_yanyuan, null);
					}
					break;
				case 1:
					if (type == 3) {
						UsageReporter.countUsageByResource(App.getInstance(),
								ReportType.ReportType_PfBind_ShareCnt,
								R.string.share_Pf_type_Sina_voice, null);
					} else if (type == 2) {
						UsageReporter.countUsageByResource(App.getInstance(),
								ReportType.ReportType_PfBind_ShareCnt,
								R.string.share_Pf_type_Sina_pic, null);
					} else if (type == 1) {
						UsageReporter.countUsageByResource(App.getInstance(),
								ReportType.ReportType_PfBind_ShareCnt,
								R.string.share_Pf_type_Sina_yanyuan, null);
					}
					break;
				}
			}
		}
	}

	/**
	 * 释放资源
	 */
	public static void release() {
		// Both notifications are cancelled before the instance is dropped.
		if (instance != null) {
			instance.notificationManager.cancel(ShareManager.getInstance().progressNotifyId);
			instance.notificationManager.cancel(ShareManager.getInstance().resultNotifyId);
		}
		instance = null;
	}

	/**
	 * 显示分享进度中
	 */
	public void showProgressNotification(int progressNotifyId2, String share_sharingto) {
		// Uses the old Notification constructor and setLatestEventInfo with an empty Intent.
		// FLAG_AUTO_CANCEL removes it when tapped.
		Notification noti = new Notification(R.drawable.share_logo, share_sharingto,
				System.currentTimeMillis());
		noti.flags = Notification.FLAG_AUTO_CANCEL;
		PendingIntent pIntent = PendingIntent.getActivity(App.getInstance(), 0, new Intent(), 0);
		noti.setLatestEventInfo(App.getInstance(),
				App.getInstance().getText(R.string.share_working),
				share_sharingto, pIntent);
		notificationManager.notify(progressNotifyId2, noti);
		new Thread(new ProgressNotificationTask(this)).start();
	}

	/**
	 * 延时返回分享结果（目前为2.5秒）
	 * 
	 * @param msg
	 */
	private void postDelayedResult(int id, String msg) {
		// The two-and-a-half-second wait happens on the new thread inside ShareResultNotifier, so
		// the caller returns immediately.
		new Thread(new ShareResultNotifier(this, id, msg)).start();
	}
}
