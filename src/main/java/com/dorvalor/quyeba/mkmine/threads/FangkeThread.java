/*
 * Loads a page of User entries from Constant.FangkeURL via post2 and routes on the reply's status
 * string: "200" parses the list with JsonToObject.JsonToUserList2 and sends it as 1033, "401"
 * sends 1034, and any other status sends 101. A null reply sends 101 only when again(3) returns
 * false.
 */
package com.dorvalor.quyeba.mkmine.threads;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dorvalor.quyeba.beans.PageList;
import com.dorvalor.quyeba.beans.User;
import com.dorvalor.quyeba.mkbase.threads.BaseThread;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.JsonToObject;

import org.json.JSONObject;

public class FangkeThread extends BaseThread {
	private JSONObject sendJson;

	public FangkeThread(JSONObject sendJson, Handler handler) {
		super(handler);
		this.sendJson = sendJson;
	}

	public void run() {
		JSONObject jobj = post2(Constant.FangkeURL, sendJson);
		if (jobj == null) {
			if (!again(3))
				sendEmptyMessage(101);
		} else {
			Log.e("fangke", "访客加载2");
			Log.e("fangke", "send:" + sendJson);
			Log.e("fangke", "get :" + jobj);
			// Status is compared as text; optString returns an empty string when the field is
			// absent, which lands in the final 101 branch.
			if (jobj.optString("status").equals("200")) {
				Message msg = new Message();
				msg.what = 1033;
				PageList<User> userList = JsonToObject.JsonToUserList2(jobj);
				Log.e("fangke", "访客加载200:" + userList.getList().size());
				msg.obj = userList;
				sendMessage(msg);
			} else if (jobj.optString("status").equals("401")) {//未登录状态
				Log.e("fangke", "访客加载401");
				sendEmptyMessage(1034);
			} else {
				sendEmptyMessage(101);
			}
		}
	}
}
