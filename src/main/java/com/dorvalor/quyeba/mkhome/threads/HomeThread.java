/*
 * Posts the given params to the events path under Constant.URL by calling HttpImpl directly, not
 * the inherited post. It never reads the reply body and only signals success (111) or failure
 * (333). Once isStop is set, neither message is sent.
 */
package com.dorvalor.quyeba.mkhome.threads;

import android.os.Handler;

import com.dorvalor.quyeba.http.HttpImpl;
import com.dorvalor.quyeba.mkbase.threads.BaseThread;
import com.dorvalor.quyeba.tools.Constant;

import org.json.JSONObject;

/**
 * 主页面的线程
 * 
 */
public class HomeThread extends BaseThread {

	private JSONObject jsonObject;
	/**
	 * The constructor stores the handler here and makes no super(handler) call, so every message
	 * in run goes through this field.
	 */
	private Handler handler;

	public HomeThread(JSONObject objParams, Handler handler) {
		this.jsonObject = objParams;
		this.handler = handler;
	}

	@Override
	public void run() {

		String url = Constant.URL + "/api/v2/mobile/events";
		JSONObject jsonResponse = HttpImpl.post(url, jsonObject);
		System.out.println("home jsonResponse ==== " + jsonResponse);

		if (jsonResponse == null) {

			// isStop is tested first, so after a stop again(3) is never called and 333 is not
			// sent.
			if (!isStop && !again(3)) {
				handler.sendEmptyMessage(333);
			}
		} else {

			// Only a non-null reply matters here; its contents are only printed.
			if (!isStop) {
				handler.sendEmptyMessage(111);
			}
		}
	}
}
