/*
 * Loads a page of Award items: posts the request JSON with post2 to Constant.BaokuURL, converts
 * the reply with JsonToObject.JsonToBaokuList and hands the PageList to the handler as message
 * 1107.
 */
package com.dorvalor.quyeba.mkmine.threads;

import android.os.Handler;
import android.os.Message;

import com.dorvalor.quyeba.beans.Award;
import com.dorvalor.quyeba.beans.PageList;
import com.dorvalor.quyeba.mkbase.threads.BaseThread;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.JsonToObject;

import org.json.JSONObject;

/**
 * @Title 我的爆裤列表加载
 */
public class BaokuThread extends BaseThread {
	private JSONObject sendJson;

	public BaokuThread(JSONObject sendJson, Handler handler) {
		super(handler);
		System.out.print(sendJson);
		this.sendJson = sendJson;
	}

	public void run() {
		JSONObject jobj = post2(Constant.BaokuURL, sendJson);
		// A null reply sends 101 only when again(3) returns false; any non-null reply is parsed,
		// whatever status it carries.
		if (jobj == null) {
			if (!again(3))
				sendEmptyMessage(101);
		} else {
			PageList<Award> baokuList = JsonToObject.JsonToBaokuList(jobj);
			Message msg = new Message();
			msg.what = 1107;
			msg.obj = baokuList;
			sendMessage(msg);
		}
	}
}
