/*
 * Fetches one user's profile by uid on a background thread. A null reply is retried up to three
 * more times by running run again. Message 101 goes out only once those retries are spent or the
 * thread is stopped. A parsed reply always sends 1004, and the user field is replaced only when
 * that reply carries no error.
 */
package com.dorvalor.quyeba.mkbase.threads;

import android.os.Handler;
import android.os.Message;

import com.dorvalor.quyeba.beans.User;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.JsonForSend;
import com.dorvalor.quyeba.tools.JsonToObject;

import org.json.JSONObject;

/**
 * 用户详细信息线程：1004 (obj = User, null when the server reports an error)
 */
public class UserMsgThread extends BaseThread {

	private String uid;
	public User user = new User();

	public UserMsgThread(String uid, Handler handler) {
		super(handler);
		this.uid = uid;
	}

	@Override
	public void run() {
		JSONObject jobj = post(Constant.UserMsgURL, JsonForSend.getUidJson(uid));
		if (jobj == null) {
			// again returns true after the nested run has already sent its own result, so the
			// outer call sends nothing and 101 goes out at most once.
			if (!again(3)) {
				sendEmptyMessage(101);
			}
		} else {
			User u = JsonToObject.JsonToUserMsg(jobj);
			if (u.error == null) {
				user = u;
			}
			Message msg = new Message();
			msg.what = 1004;
			msg.obj = u.error == null ? u : null;
			sendMessage(msg);
		}
	}
}
