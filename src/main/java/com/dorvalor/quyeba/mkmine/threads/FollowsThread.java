/*
 * Loads a page of User entries from Constant.FollowsURL with post, parses it with
 * JsonToObject.JsonToUserList, the same parser FansThread uses, and sends the PageList as message
 * 1031.
 */
package com.dorvalor.quyeba.mkmine.threads;

import android.os.Handler;
import android.os.Message;

import com.dorvalor.quyeba.beans.PageList;
import com.dorvalor.quyeba.beans.User;
import com.dorvalor.quyeba.mkbase.threads.BaseThread;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.JsonToObject;

import org.json.JSONObject;

public class FollowsThread extends BaseThread {
	private JSONObject sendJson;

	public FollowsThread(JSONObject sendJson, Handler handler) {
		super(handler);
		this.sendJson = sendJson;

	}

	public void run() {
		JSONObject jobj = post(Constant.FollowsURL, sendJson);
		// On a null reply, 101 is sent only when again(3) returns false.
		if (jobj == null) {
			if (!again(3))
				sendEmptyMessage(101);
		} else {
			PageList<User> userList = JsonToObject.JsonToUserList(jobj);
			Message msg = new Message();
			msg.what = 1031;
			msg.obj = userList;
			sendMessage(msg);
		}
	}
}
