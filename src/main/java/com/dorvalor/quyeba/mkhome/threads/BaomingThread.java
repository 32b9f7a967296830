/*
 * Posts a sign-up JSON body and turns the reply into one handler message. 1045 means the reply has
 * no error_code, 1046 carries its exception value, and 101 follows a null reply when again(3)
 * returns false.
 */
package com.dorvalor.quyeba.mkhome.threads;

import android.os.Handler;
import android.os.Message;

import com.dorvalor.quyeba.mkbase.threads.BaseThread;
import com.dorvalor.quyeba.tools.Constant;

import org.json.JSONObject;

/**
 * 报名线程
 * 
 */
public class BaomingThread extends BaseThread {

	private JSONObject sendJson;

	public BaomingThread(JSONObject sendJson1, Handler hand) {
		super(hand);
		sendJson = sendJson1;
	}

	@Override
	public void run() {
		JSONObject jobj = post(Constant.BaomingURL, sendJson);
		if (jobj == null) {
			if (!again(3)) {
				sendEmptyMessage(101);
			}
		} else {
			// 报名成功
			if (jobj.isNull("error_code")) {
				sendEmptyMessage(1045);
			} else { // 报名失败的信息
				Message msg = new Message();
				// opt returns null when exception is missing, so the receiver may get a null obj.
				msg.obj = jobj.opt("exception");
				msg.what = 1046;
				sendMessage(msg);
			}
		}
	}
}
