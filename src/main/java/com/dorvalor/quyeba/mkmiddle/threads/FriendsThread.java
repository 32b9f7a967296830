/*
 * Posts the caller's JSON to the friends URL, parses any reply into a page of users and hands it
 * to the Handler as message 1031. A null reply sends 101 only when again(3) returns false.
 */
package com.dorvalor.quyeba.mkmiddle.threads;

import android.os.Handler;
import android.os.Message;

import com.dorvalor.quyeba.beans.PageList;
import com.dorvalor.quyeba.beans.User;
import com.dorvalor.quyeba.mkbase.threads.BaseThread;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.JsonToObject;

import org.json.JSONObject;

public class FriendsThread extends BaseThread {
	private JSONObject sendJson;

	public FriendsThread(JSONObject sendJson, Handler handler) {
		super(handler);
		this.sendJson = sendJson;
	}

	@Override
	public void run() {
		JSONObject jobj = post(Constant.FriendsURL, sendJson);
		if (jobj == null) {
			if (!again(3)) {
				sendEmptyMessage(101);
			}
		} else {
			// Any non-null reply is parsed; no status field is checked first.
			PageList<User> userList = JsonToObject.JsonToUserList(jobj);
			Message msg = new Message();
			msg.what = 1031;
			msg.obj = userList;
			sendMessage(msg);
		}
	}

}
