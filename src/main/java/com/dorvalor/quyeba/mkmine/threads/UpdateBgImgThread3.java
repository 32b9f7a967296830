/*
 * Posts the request JSON to Constant.upBgURL with post2 and records in isOk whether the reply's
 * status equals 200; UpdateBgImgThread2 runs it directly and reads isOk afterwards.
 */
package com.dorvalor.quyeba.mkmine.threads;

import android.os.Handler;

import com.dorvalor.quyeba.mkbase.threads.BaseThread;
import com.dorvalor.quyeba.tools.Constant;

import org.json.JSONObject;

/**
 * 更新背景图片3 发送图片连接
 */
public class UpdateBgImgThread3 extends BaseThread {

	private JSONObject sendJson;

	public boolean isOk = false;

	public UpdateBgImgThread3(JSONObject sendJson, Handler handler) {
		super(handler);
		this.sendJson = sendJson;
	}

	public void run() {
		JSONObject jobj = post2(Constant.upBgURL, sendJson);
		if (jobj == null) {
			// A null reply leaves isOk false.
			if (!again(3))
				sendEmptyMessage(101);
		} else {
			if (200 == jobj.optInt("status")) {
				isOk = true;
			} else {
				isOk = false;
				sendEmptyMessage(1083);
			}
		}
	}
}
