/*
 * Loads a page of Dongtai items: posts the request JSON with post to Constant.DongtaiURL, prints
 * the reply, parses it with JsonToObject.JsonToDongtaiList and sends the PageList as message 1072.
 */
package com.dorvalor.quyeba.mkmine.threads;

import android.os.Handler;
import android.os.Message;

import com.dorvalor.quyeba.beans.Dongtai;
import com.dorvalor.quyeba.beans.PageList;
import com.dorvalor.quyeba.mkbase.threads.BaseThread;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.JsonToObject;

import org.json.JSONObject;

/**
 * @Title 我的足迹即动态列表加载
 */
public class ZujiThread extends BaseThread {
	private JSONObject sendJson;

	public ZujiThread(JSONObject sendJson, Handler handler) {
		super(handler);
		this.sendJson = sendJson;
	}

	public void run() {
		JSONObject jobj = post(Constant.DongtaiURL, sendJson);
		if (jobj == null) {
			if (!again(3))
				sendEmptyMessage(101);
		} else {
			System.out.println("dongtai response json = " + jobj);
			PageList<Dongtai> dongtaiList = JsonToObject.JsonToDongtaiList(jobj);
			// The message comes from the handler's pool via obtainMessage rather than being
			// constructed, so this line needs a non-null handler.
			Message msg = handler.obtainMessage();
			msg.what = 1072;
			msg.obj = dongtaiList;
			sendMessage(msg);
		}
	}
}
