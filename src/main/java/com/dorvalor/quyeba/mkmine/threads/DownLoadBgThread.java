/*
 * Asks Constant.dlBgURL for a background image link and passes it on: a status of 200 with a
 * non-empty url field sends 1085 with the url string as obj, and any other non-null reply sends
 * 1086.
 */
package com.dorvalor.quyeba.mkmine.threads;

import android.os.Handler;
import android.os.Message;

import com.dorvalor.quyeba.mkbase.threads.BaseThread;
import com.dorvalor.quyeba.tools.Constant;

import org.json.JSONObject;

/**
 * 下载背景图片链接线程
 */
public class DownLoadBgThread extends BaseThread {
	private JSONObject sendJson;

	public DownLoadBgThread(JSONObject sendJson, Handler handler) {
		super(handler);
		this.sendJson = sendJson;
	}

	public void run() {
		JSONObject jobj = post2(Constant.dlBgURL, sendJson);
		if (jobj == null) {
			if (!again(3))
				sendEmptyMessage(101);
		} else {
			System.out.println("dl bg  response == " + jobj.toString());
			// optInt yields 0 when status is missing or not numeric, so such replies fall through
			// to 1086.
			if (200 == jobj.optInt("status")) {
				String url = jobj.optString("url");
				if (url != null && !"".equals(url)) {
					Message msg = handler.obtainMessage();
					msg.what = 1085;
					msg.obj = jobj.optString("url");
					sendMessage(msg);
				} else {

					handler.sendEmptyMessage(1086);
				}
			} else {
				handler.sendEmptyMessage(1086);
			}
		}
	}
}
