/*
 * Sends the text given to the constructor, with the device's Build.MODEL and the name of
 * HCData.user, as a "data" object to Constant.YJFKURL via post2. The reply's status picks the
 * handler code: 200 gives 1080, anything else 1081. A null reply gives 101 once again(3) returns
 * false.
 */
package com.dorvalor.quyeba.mksetting.threads;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.dorvalor.quyeba.mkbase.threads.BaseThread;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.HCData;

import org.json.JSONException;
import org.json.JSONObject;

public class YJFKThread extends BaseThread {
	String yjfkstr;

	public YJFKThread(Handler handler, String yjfkstr) {
		super(handler);
		this.yjfkstr = yjfkstr;
	}

	@Override
	public void run() {
		JSONObject sendJson = new JSONObject();
		JSONObject sendJson1 = new JSONObject();
		try {
			sendJson1.put("model", Build.MODEL);
			sendJson1.put("content", yjfkstr);
			// HCData.user must be set before the thread runs, or this line throws outside the
			// JSONException catch.
			sendJson1.put("user", HCData.user.name);
			sendJson.put("data", sendJson1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject jobj = post2(Constant.YJFKURL, sendJson);
		if (jobj == null) {
			if (again(3)) {
			} else {
				sendEmptyMessage(101);
			}
		} else {
			// optInt returns 0 when "status" is missing or not numeric, so a reply such as {} is
			// reported as 1081.
			if (jobj.optInt("status") == 200) {
				Message msg = new Message();
				msg.what = 1080;
				sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = 1081;
				sendMessage(msg);
			}
		}
	}
}
