/*
 * Runs one network request on a RequestManager worker thread as a template. run checks
 * connectivity, lets the subclass fill in parameters in prepareRequest, prepends the common API
 * parameters to the payload with encryption, sends with retries, then lets the subclass parse.
 * Results travel in resultBundle, whose result_code starts at -1, and reach every registered
 * ResultCallback in handleResult. The cancelled flag is checked between stages, so a cancel stops
 * later stages but not an HTTP call already in progress; when run ends the task removes itself
 * from RequestManager and drops its data.
 */
package com.um.youpai.net;

import android.content.Intent;
import android.os.Bundle;

import com.um.crash.CrashHandler;
import com.um.sec.CipherUtil;
import com.um.youpai.ActivityTarget;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.account.UserAccount;
import com.um.youpai.net.account.BaseAccountRequest;
import com.um.youpai.ui.AccountLoginUI;
import com.um.youpai.ui.MainActivity;
import com.um.youpai.util.LogUtil;
import com.um.youpai.util.NetworkUtil;
import com.um.youpai.util.PrefsUtil;
import com.um.youpai.util.StringUtils;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.HttpEntity;

/**
 * 网络访问框架基类
 */
public abstract class HttpRequestTask implements Runnable {

	/**
	 * 请求编号
	 */
	protected int token;
	/**
	 * 请求方式
	 */
	protected HttpMethod method = HttpMethod.GET;
	/**
	 * 请求头
	 */
	protected ArrayList headers = new ArrayList(0);
	/**
	 * URL查询参数
	 */
	protected ArrayList queryParams = new ArrayList(0);
	/**
	 * 表单参数
	 */
	protected ArrayList formParams = new ArrayList(0);
	/**
	 * 请求内容
	 */
	protected byte[] payload = null;
	/**
	 * 返回结果
	 */
	protected Object result = null;
	/**
	 * 返回Bundle对象
	 */
	protected Bundle resultBundle = new Bundle();
	/**
	 * 回调监听
	 */
	protected ArrayList callbacks = new ArrayList(0);
	/**
	 * 请求重试次数
	 */
	protected int retryCount = 0;
	/**
	 * 是否取消
	 */
	protected volatile boolean cancelled = false;

	/**
	 * 是否加密
	 */
	protected boolean encrypted = true;

	/**
	 * 构造函数
	 * 
	 * @param request_token
	 * @param callback
	 */
	public HttpRequestTask(int request_token, ResultCallback callback) {
		this.token = request_token;
		// Null callbacks are skipped, and the same callback object is registered only once.
		if (callback != null) {
			if (!this.callbacks.contains(callback)) {
				this.callbacks.add(callback);
			}
		}

		this.resultBundle.putInt("result_code", -1);
		LogUtil.debug("HttpRunnable", "token is:" + request_token);
	}

	/**
	 * 根据具体请求类别生成请求url
	 * 
	 * @return
	 * @throws MalformedURLException
	 */
	public abstract String getUrl() throws MalformedURLException;

	/**
	 * 子类重写 准备请求参数
	 */
	protected abstract void prepareRequest();

	/**
	 * 子类重写 解析结果
	 */
	protected abstract void parseResult();

	/**
	 * 子类重写 处理响应
	 * 
	 * @param entity
	 */
	protected void onResponse(HttpEntity entity) {

	}

	/**
	 * 实际请求
	 */
	private void sendRequest() {
		// Makes at most two attempts, counted by retryCount, and stops at the first non-null
		// entity. If both attempts return null, onResponse is never called and parseResult still
		// runs afterwards.
		while (retryCount < 2) {// 请求没有成功并且retrycount
			retryCount++;
			HttpEntity response = null;
			if (method == HttpMethod.GET) {
				response = HttpUtil.get(this);
			} else if (method == HttpMethod.POST) {
				response = HttpUtil.post(this);
			}
			if (null != response) {
				onResponse(response);
				return;
			}
		}
	}

	/**
	 * 处理请求结果，调用注册监听接口
	 */
	private void handleResult() {
		// Callbacks run on this worker thread in registration order, and each one receives the
		// same bundle.
		if (this.callbacks.size() > 0) {
			boolean isResultHandled = false;
			Iterator iterator = this.callbacks.iterator();
			while (iterator.hasNext()) {
				ResultCallback callback = (ResultCallback) iterator.next();
				isResultHandled = callback.onResult(getToken(), resultBundle);
			}
			if (!isResultHandled) {
				this.resultBundle.getInt("result_code");
			}
		}
		// Code 10001 forces a logout: it shuts down the request manager, clears the account and
		// the stored current id, sets MainActivity as the target after login and opens the login
		// screen. FLAG_ACTIVITY_NEW_TASK is required because the start comes from the application
		// context rather than from an Activity.
		if (resultBundle.getInt("result_code") == 10001) {
			RequestManager.release();
			App.getInstance().setAccount((UserAccount) null);
			PrefsUtil.putString("moka", "currentID", "");
			App.getInstance().setRedirectTarget(new ActivityTarget(MainActivity.class.getName(), null));
			Intent intent = new Intent(App.getInstance(), AccountLoginUI.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			App.getInstance().startActivity(intent);
			// 调用登录界面
		}
	}

	/**
	 * 加密请求数据
	 */
	private void encryptPayload() {
		TlvWriter tlvWriter = new TlvWriter();
		boolean isAccountRequest = this instanceof BaseAccountRequest;
		// Both branches put the common query string under tag Integer.MAX_VALUE ahead of the
		// subclass payload. When encrypted, the plain TLV and the payload are encrypted together
		// as one block; otherwise only the query string is encrypted and the payload stays plain.
		if (encrypted) {
			tlvWriter.writeString(Integer.MAX_VALUE, ApiParams.buildQueryString());
			payload = CipherUtil.encrypt(StringUtils.concat(tlvWriter.toByteArray(), payload), isAccountRequest).array();
		} else {
			tlvWriter.writeBytes(Integer.MAX_VALUE, CipherUtil.encrypt(ApiParams.buildQueryString().getBytes(), isAccountRequest).array());
			payload = StringUtils.concat(tlvWriter.toByteArray(), payload);
		}
	}

	/**
	 * 设置是否取消
	 * 
	 * @param cancelld
	 */
	public void setCancelled(boolean cancelld) {
		this.cancelled = cancelld;
	}

	/**
	 * 是否取消
	 * 
	 * @return
	 */
	public boolean isCancelled() {
		return this.cancelled;
	}

	/**
	 * 获取请求唯一编号
	 * 
	 * @return
	 */
	public int getToken() {
		return this.token;
	}

	/**
	 * run
	 */
	@Override
	public void run() {
		try {
			if (NetworkUtil.isNetworkAvailable()) {
				if (!isCancelled()) {
					prepareRequest();

					encryptPayload();
				}
				if (!isCancelled()) {
					sendRequest();
				}

				if (!isCancelled()) {
					parseResult();
				}
			} else {
				// -2 marks a missing network; handleResult still runs in finally, so callbacks see
				// this failure.
				resultBundle.putInt("result_code", -2);
				resultBundle.putString("result_msg", App.getInstance().getString(R.string.network_exception));
			}
		} catch (Exception e) {
			// A failure in any stage is reported and not rethrown, so callbacks still fire with
			// whatever result_code was set before it.
			CrashHandler.reportException(e);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		} finally {
			try {
				if (!isCancelled()) {
					handleResult();
				}
			} catch (Exception e) {
				e.printStackTrace();
				CrashHandler.reportException(e);
			} finally {
				try {
					// Removes this task from the pending list so that its token can be enqueued
					// again.
					RequestManager.getInstance().cancel(getToken());

					// Dropping these references lets the buffers and the bundle be collected once
					// the callbacks are done.
					payload = null;
					result = null;
					resultBundle = null;
					headers = null;
					queryParams = null;
					formParams = null;
				} catch (Exception e) {
					e.printStackTrace();
					CrashHandler.reportException(e);
				}
			}
		}
	}
}
