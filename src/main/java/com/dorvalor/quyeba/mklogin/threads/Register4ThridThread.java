/*
 * Posts the given JSON to the login URL and, when the parsed user has no error, runs four steps in
 * a fixed order on the calling thread: fetch the profile with UserMsgThread, register with
 * RegisterThread2, log in with LoginThread3, then copy profile fields into the user and store it
 * in HCData, TokenManager and the HttpComm session. Results go out as messages: 101 on a failed
 * post or a failed RegisterThread2, 1011 with the server's error text, and 10022 on success.
 */
package com.dorvalor.quyeba.mklogin.threads;

import android.os.Handler;
import android.os.Message;

import com.dorvalor.quyeba.beans.User;
import com.dorvalor.quyeba.http.HttpComm;
import com.dorvalor.quyeba.mkbase.threads.BaseThread;
import com.dorvalor.quyeba.mkbase.threads.UserMsgThread;
import com.dorvalor.quyeba.mklogin.third.keep.TokenManager;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.HCData;
import com.dorvalor.quyeba.tools.JsonToObject;

import org.json.JSONException;
import org.json.JSONObject;

public class Register4ThridThread extends BaseThread {

	public Handler handler;
	private JSONObject sendJson;

	public Register4ThridThread(JSONObject sendJson, Handler handler) {
		super(handler);
		this.sendJson = sendJson;
	}

	@Override
	public void run() {
		JSONObject jobj = post(Constant.LoginURL, sendJson);
		if (jobj == null) {
			// When again(3) returns true nothing is sent from here; only a false result reports
			// 101.
			if (again(3)) {
			} else {
				sendEmptyMessage(101);
			}
		} else {

			// 登记成功，读取用户信息并通知界面更新资料
			HttpComm.clearSession();
			User user = JsonToObject.JsonToUser(jobj);
			if (user.error != null) {
				Message msg = new Message();
				msg.what = 1011;
				msg.obj = user.error.getErrorMsg();
				sendMessage(msg);
			} else {
				try {
					// Writes the uid into the caller's sendJson object itself, so RegisterThread2,
					// built from the same object, sends it too; a JSONException is only printed
					// and the chain goes on.
					sendJson.put("uid", user.uid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				//1获取用户个人信息
				UserMsgThread msg = new UserMsgThread(user.uid, handler);
				// run() is called directly, so the profile fetch runs on this thread and has
				// finished before msg.user is read in step 4.
				msg.run();
				System.out.println("third 获取用户的个人信息============================");

				//2注册openFire
				RegisterThread2 registerThread2 = new RegisterThread2(sendJson);
				registerThread2.run();

				if (registerThread2.isOk == -1) {
					sendEmptyMessage(101);
				} else {
					System.out.println("third 注册openFire============================");
					//3登陆openFire
					if (!isStop) {
						LoginThread3 loginThread3 = new LoginThread3(user.name, sendJson.optString("pass"));
						loginThread3.run();
						System.out.println("third  登陆openFire服务器============================");
						// optString gives an empty string for a missing pass, so user.pwd then
						// keeps the value parsed from the response.
						if (!"".equals(sendJson.optString("pass")))
							user.pwd = sendJson.optString("pass");
 
						//4保存用户信息
						user.isFollow = msg.user.isFollow;
						user.touxiangURL = msg.user.touxiangURL;
						user.follow = msg.user.follow;
						user.fans = msg.user.fans;
						user.xqSet = msg.user.xqSet;

						HCData.user = user;
						// loginType changes only when the request carried a non-empty connector.
						if (!"".equals(sendJson.optString("connector")))
							HCData.loginType = sendJson.optString("connector");
						TokenManager.keppUser(user, false);
						HttpComm.setSession(user.sessid, user.session_name);

						sendEmptyMessage(10022);
					}
				}
			}
		}
	}
}
