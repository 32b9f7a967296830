package com.dorvalor.quyeba.mkbase.threads;

import android.os.Handler;
import android.os.Message;

import com.dorvalor.quyeba.http.HttpImpl;

import org.json.JSONObject;

/**
 * 线程基类：网络请求、失败重试、向 Handler 发消息
 * 
 * After stopRun() (or without a handler) nothing is sent any more.
 */
public class BaseThread extends Thread {

	protected Handler handler;
	/**
	 * volatile, so stopRun called from the UI thread is seen by the worker thread.
	 */
	protected volatile boolean isStop = false;
	/**
	 * Never reset, so retries are counted over the thread's whole life, not per run.
	 */
	private int againCount = 0; // 已重试次数

	public BaseThread() {
	}

	public BaseThread(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 停止线程：之后不再发送消息
	 */
	public void stopRun() {
		isStop = true;
	}

	public void sendEmptyMessage(int what) {
		if (!isStop && handler != null) {
			handler.sendEmptyMessage(what);
		}
	}

	public void sendMessage(Message msg) {
		if (!isStop && handler != null) {
			handler.sendMessage(msg);
		}
	}

	protected JSONObject post(String url, JSONObject json) {
		return HttpImpl.post(url, json);
	}

	protected JSONObject post2(String url, JSONObject json) {
		return post2(url, json, false);
	}

	/**
	 * The city search passes true; the request is the same either way.
	 */
	protected JSONObject post2(String url, JSONObject json, boolean flag) {
		return HttpImpl.post(url, json);
	}

	/**
	 * 不带内容的请求，参数已在 url 的 query 中
	 */
	protected JSONObject get(String url) {
		return HttpImpl.get(url);
	}

	/**
	 * 重试：在本线程上再执行一次 run()
	 * 
	 * @return true if run() was executed again (it has then reported its own outcome); false
	 *         once n retries are spent or the thread is stopped
	 */
	protected boolean again(int n) {
		// For example, again(3) allows at most 4 runs of run() in total.
		if (isStop || againCount >= n) {
			return false;
		}
		againCount++;
		// run() is nested on this same thread. When this returns true, the outer run must not
		// report again, since the inner run already did.
		run();
		return true;
	}
}
