/*
 * Runs the own-account login. It posts the credentials, fetches the full profile through
 * UserMsgThread, calls the second endpoint through LoginThread2 and logs into chat through
 * LoginThread3, all on this thread by calling run(). The handler gets 101 when a request fails,
 * 1001 with the server's error text, or 1002 once the merged user is saved and the session is set.
 * isStop checks between steps let a stopped thread end without sending 1002.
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

public class LoginThread  extends  BaseThread{
	
	private  JSONObject sendJson;
	
	
	public LoginThread(JSONObject sendJson,Handler handler){
		super(handler);
		this.sendJson = sendJson;
	}
	
	public void run(){
		HttpComm.clearSession();
		JSONObject jobj = post(Constant.LoginURL,sendJson);
		if(jobj == null){
			if(!again(3)){
				sendEmptyMessage(101);
			}
		}else{
			//解析返回来的的json对象
			User user = JsonToObject.JsonToUser(jobj);
			if(user.error!=null){
				
				Message msg = new Message();
				msg.what = 1001;
				msg.obj = user.error.getErrorMsg();
				sendMessage(msg);
			}else{
				JSONObject sj = new JSONObject();
				try {
					sj.put("name", user.name);
					sj.put("pass", sendJson.optString("pass"));
					sj.put("email", user.mail);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				//第一个请求返回的user数据不全  用户的信息，等级，头像 未设置
				UserMsgThread msg = new UserMsgThread(user.uid,handler);
				msg.run();
				
				if(!this.isStop){
					LoginThread2 loginThread2 = new LoginThread2(sj);
					loginThread2.run();
					if(loginThread2.isOk==-1){
						sendEmptyMessage(101);
					}else{
						if(!this.isStop){
							LoginThread3 loginThread3 = new LoginThread3(user.name,sendJson.optString("pass"));
							loginThread3.run();
							
							// An empty pass in the request keeps whatever password the parsed user
							// already had.
							if(!"".equals(sendJson.optString("pass"))){
								user.pwd= sendJson.optString("pass");
							}
							//补齐user的数据
							user.isFollow = msg.user.isFollow;
							user.touxiangURL = msg.user.touxiangURL;
							user.follow = msg.user.follow;
							user.fans = msg.user.fans;
							user.xqSet = msg.user.xqSet;
							user.level = msg.user.level;
							System.out.println("level ==== "+msg.user.level);
							
							HCData.user  =user;
							// Set before keppUser, which saves HCData.loginType as "logintype".
							HCData.loginType = TokenManager.qybConnector;
							// true stores islogin=true and isThirdlogin=false.
							TokenManager.keppUser(user, true);
							
							HttpComm.setSession(user.sessid, user.session_name);
							sendEmptyMessage(1002);
						}
					}
				}

			}
		}
		
	}
}
