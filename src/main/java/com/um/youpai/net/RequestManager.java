/*
 * Tracks running HttpRequestTask objects by token and runs them on a fixed pool of five threads.
 * enqueue records a task in the pending list under the lock and hands it to the executor; cancel
 * and cancelAll flag tasks as cancelled and drop them from the list, and each task calls cancel on
 * its own token when it finishes. release shuts the pool down, and getInstance then builds a fresh
 * manager.
 */
package com.um.youpai.net;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 请求管理类
 * 
 * 单例模式
 */
public final class RequestManager {

	private final Object lock = new Object();
	/**
	 * 单例
	 */
	private static RequestManager instance = null;
	/**
	 * 请求列表
	 */
	private ArrayList pending = new ArrayList();
	/**
	 * 请求执行
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(5);

	/**
	 * 获取单例哈
	 *
	 * @return
	 */
	public static synchronized RequestManager getInstance() {
		// A shut-down executor also triggers a new instance, so calls after release get a working
		// pool.
		if (instance == null || (instance != null && instance.executor.isShutdown()))
			instance = new RequestManager();
		return instance;
	}

	/**
	 * 释放
	 */
	public static void release() {
		if (instance != null) {
			instance.cancelAll();
			if (!instance.executor.isShutdown())
				instance.executor.shutdown();
		}
		instance = null;
	}

	/**
	 * 开始执行
	 *
	 * @param task
	 */
	protected void execute(HttpRequestTask task) {
		if (task != null)
			this.executor.execute(task);
	}

	/**
	 * Runs any Runnable on the same pool without recording it, so it cannot be cancelled by token.
	 */
	public void submit(Runnable task) {
		if (task != null)
			this.executor.execute(task);
	}

	/**
	 * 取消一个请求
	 *
	 * @param request_token
	 * @return
	 */
	public boolean cancel(int request_token) {
		// Only the first task with a matching token is flagged and removed; returns false when
		// none matches, including when the task has already finished.
		synchronized (lock) {

			Iterator iterator = this.pending.iterator();
			while (iterator.hasNext()) {
				HttpRequestTask httprequesttask1 = (HttpRequestTask) iterator
						.next();
				if (httprequesttask1.getToken() == request_token) {
					httprequesttask1.setCancelled(true);
					iterator.remove();
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * 放入请求队列
	 *
	 * @param httprequesttask
	 * @return
	 */
	public int enqueue(HttpRequestTask httprequesttask) {
		// A token that is already pending makes enqueue return -1, and the new task never runs;
		// otherwise the task is added and its token returned. The task is executed after the lock
		// is released.
		synchronized (lock) {
			Iterator iterator = this.pending.iterator();
			while (iterator.hasNext()) {
				HttpRequestTask task = (HttpRequestTask) iterator.next();
				if (task.getToken() == httprequesttask.getToken()) {
					return -1;
				}
			}
			this.pending.add(httprequesttask);
		}
		this.execute(httprequesttask);

		return httprequesttask.getToken();
	}

	/**
	 * 取消所有请求
	 */
	public void cancelAll() {
		synchronized (lock) {
			Iterator iterator = this.pending.iterator();
			while (iterator.hasNext()) {
				HttpRequestTask task = (HttpRequestTask) iterator.next();
				task.setCancelled(true);
				iterator.remove();
			}
			this.pending.clear();
		}
	}
}
