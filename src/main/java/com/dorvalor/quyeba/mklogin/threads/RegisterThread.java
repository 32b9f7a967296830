/*
 * Runs the same four-step chain as the third-party variant, but the first post goes to the
 * registration URL. Once the user is created, the profile is fetched, the account is registered
 * through RegisterThread2, LoginThread3 logs in, and the merged user is stored. Differences from
 * that variant: loginType is always set to qybConnector, TokenManager.keppUser gets true, and
 * success is reported as 1012. Failures send 101, and server errors send 1011 with the error text.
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

public class RegisterThread extends BaseThread {
	public Handler handler;
	private JSONObject sendJson;

	public RegisterThread(JSONObject sendJson, Handler handler) {
		super(handler);
		this.sendJson = sendJson;
	}

	@Override
	public void run() {
		JSONObject jobj = post(Constant.RegistURL, sendJson);
		if (jobj == null) {
			// A true result from again(3) sends nothing from here; only false reports the timeout
			// code 101.
			if (again(3)) {
			} else {
				sendEmptyMessage(101);
			}
		} else {
			//登记成功，读取用户信息并通知界面更新资料
			HttpComm.clearSession();
			User user = JsonToObject.JsonToUser(jobj);
			if (user.error != null) {
				Message msg = new Message();
				msg.what = 1011;
				msg.obj = user.error.getErrorMsg();
				sendMessage(msg);
			} else {
				try {
					// The uid is added to the shared sendJson before RegisterThread2 is built from
					// it, so the second registration request includes it.
					sendJson.put("uid", user.uid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				//1获取用户个人信息
				UserMsgThread msg = new UserMsgThread(user.uid, handler);
				// Called with run(), so it completes on this thread before msg.user is copied
				// below.
				msg.run();
				System.out.println("获取用户的个人信息============================");
				//2注册openFire
				RegisterThread2 registerThread2 = new RegisterThread2(sendJson);
				registerThread2.run();
				// isOk is -1 only on a failed post or a non-200 status; any other outcome goes on
				// to login.
				if (registerThread2.isOk == -1) {
					sendEmptyMessage(101);
				} else {
					System.out.println("注册openFire============================");
					//3登陆openFire
					if (!isStop) {
						LoginThread3 loginThread3 = new LoginThread3(user.name, sendJson.optString("pass"));
						loginThread3.run();
						System.out.println("登陆openFire服务器============================");
						//4保存用户信息
						if (!"".equals(sendJson.optString("pass"))) {
							user.pwd = sendJson.optString("pass");
						}
						user.isFollow = msg.user.isFollow;
						user.touxiangURL = msg.user.touxiangURL;
						user.follow = msg.user.follow;
						user.fans = msg.user.fans;
						user.xqSet = msg.user.xqSet;
						HCData.user = user;
						// Unlike the connector-based variant, the login type here is fixed rather
						// than read from the request.
						HCData.loginType = "qybConnector";
						TokenManager.keppUser(user, true);
						HttpComm.setSession(user.sessid, user.session_name);

						//登陆
						sendEmptyMessage(1012);
					}
				}
			}
		}
	}
}
