/*
 * Sends a favourite request for one node id and reports the reply's boolean value field. True
 * sends 1042, anything else 1043, and a null reply sends 101 when again(3) returns false.
 */
package com.dorvalor.quyeba.mkhome.threads;

import android.os.Handler;

import com.dorvalor.quyeba.mkbase.threads.BaseThread;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.JsonForSend;

import org.json.JSONObject;

/**
 * 收藏线程
 * 
 */
public class CollectThread extends BaseThread {

	/**
	 * Built once in the constructor, so each instance posts for one fixed id.
	 */
	private JSONObject sendJson;// 根据id收藏

	public CollectThread(int nid, Handler hand) {
		super(hand);
		sendJson = JsonForSend.getNidJson(nid);
	}

	@Override
	public void run() {
		JSONObject jobj = post(Constant.CollectURL, sendJson);
		if (jobj == null) {
			if (!again(3)) {
				sendEmptyMessage(101);
			}
		} else {
			// optBoolean gives false when value is missing or not a boolean, so such replies
			// become 1043.
			boolean flag = jobj.optBoolean("value");
			if (flag) {
				sendEmptyMessage(1042);
			} else {
				sendEmptyMessage(1043);
			}
		}
	}
}
