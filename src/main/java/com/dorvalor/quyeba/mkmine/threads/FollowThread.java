/*
 * Checks a follow relation for one uid: the constructor wraps the uid with JsonForSend.getUidJson,
 * and run posts it to Constant.FollowURL, answering 1022 when the reply's value field is true and
 * 1021 otherwise.
 */
package com.dorvalor.quyeba.mkmine.threads;

import android.os.Handler;
import android.util.Log;

import com.dorvalor.quyeba.mkbase.threads.BaseThread;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.JsonForSend;

import org.json.JSONObject;

/**
 * @Title 判断是否关注线程
 */
public class FollowThread extends BaseThread {
	private JSONObject sendJson;

	public FollowThread(String uid, Handler handler) {
		super(handler);
		this.sendJson = JsonForSend.getUidJson(uid);
	}

	public void run() {
		JSONObject jobj = post(Constant.FollowURL, sendJson);
		if (jobj == null) {
			if (!again(3))
				sendEmptyMessage(101);
		} else {
			// optBoolean returns false for a missing or non-boolean value, so such replies give
			// 1021.
			boolean flag = jobj.optBoolean("value");
			Log.e("aaaa", "aa1" + flag);
			if (flag == true) {
				sendEmptyMessage(1022);
			} else {
				sendEmptyMessage(1021);
			}
		}
	}
}
