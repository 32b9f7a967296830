/*
 * Sends a like request for one node id and reports the reply's boolean value field. True sends
 * 1061, anything else 1062, and a null reply sends 101 when again(3) returns false.
 */
package com.dorvalor.quyeba.mkhome.threads;

import android.os.Handler;

import com.dorvalor.quyeba.mkbase.threads.BaseThread;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.JsonForSend;

import org.json.JSONObject;

/**
 * 点赞线程
 * 
 */
public class NodeLikeThread extends BaseThread {

	/**
	 * Built once in the constructor from the id.
	 */
	private JSONObject sendJson;// 根据id点赞

	public NodeLikeThread(int nid, Handler hand) {
		super(hand);
		sendJson = JsonForSend.getNidJson(nid);
	}

	@Override
	public void run() {
		JSONObject jobj = post(Constant.nodeLikeURL, sendJson);
		if (jobj == null) {
			if (!again(3)) {
				sendEmptyMessage(101);
			}
		} else {
			// A missing or non-boolean value reads as false and becomes 1062.
			boolean flag = jobj.optBoolean("value");
			if (flag) {
				sendEmptyMessage(1061);
			} else {
				sendEmptyMessage(1062);
			}
		}
	}
}
