/*
 * Posts the caller's JSON to the award user info URL and turns the reply into a Handler code: 101
 * with no reply, 1105 on status 100, 1106 otherwise.
 */
package com.dorvalor.quyeba.mkmiddle.threads;

import android.os.Handler;
import android.os.Message;

import com.dorvalor.quyeba.mkbase.threads.BaseThread;
import com.dorvalor.quyeba.tools.Constant;

import org.json.JSONObject;

public class AwardUserInfoThread extends BaseThread{
	private JSONObject sendJson;
	public AwardUserInfoThread(JSONObject sendJson, Handler handler) {
		super(handler);
		this.sendJson = sendJson;
	}
	@Override
	public void run() {
		JSONObject jobj = post2(Constant.awardUserInfoURL, sendJson);
		if (jobj == null) {
			if (!again(3)) {
				sendEmptyMessage(101);
			}
		} else {
			if (100==jobj.optInt("status")) {
				sendEmptyMessage(1105);
			} else {
				Message msg = new Message();
				// A missing status reads as 0 through optInt, so it also lands here, and opt
				// leaves obj null if there is no exception field.
				msg.obj = jobj.opt("exception");
				msg.what = 1106;
				sendMessage(msg);
			}
		}
	}

}
