/*
 * Runs the third-party login sequence on one thread. It posts the prepared login JSON, fetches the
 * full profile with UserMsgThread, calls the second endpoint with LoginThread2 and logs into chat
 * with LoginThread3. Each step is started by calling run() directly, so the steps run in order and
 * each result is ready when it is read. Outcomes reach the handler as 101 for a failed request,
 * 10011 (arg1 1) for a server error or 10022 for success; the last two carry the connector tag as
 * obj. isStop is checked between steps, so a stopped thread skips later requests and sends no
 * success message.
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

public class Login4ThridThread extends  BaseThread{
	
	private  JSONObject sendJson;
	/**
	 * A provider tag such as TokenManager.sinaConnector, returned as msg.obj to say which provider
	 * finished.
	 */
	private String connector;
	
	
	public Login4ThridThread(JSONObject sendJson,Handler handler,String connector){
		super(handler);
		this.sendJson = sendJson;
		this.connector = connector;
	}
	
	public void run(){
		HttpComm.clearSession();
		
		JSONObject jobj = post(Constant.LoginURL,sendJson);
		if(jobj == null){
			// 101 is sent only when the post returned null and again(3) returns false.
			if(!again(3)){
				sendEmptyMessage(101);
			}
		}else{
			//解析返回来的的json对象
			User user = JsonToObject.JsonToUser(jobj);
			System.out.println("user == "+user.toString());
			// A parsed error is reported with the connector tag rather than the error text.
			if(user.error!=null){
				Message msg = new Message();
				msg.what = 10011;
				msg.arg1 = 1;
				msg.obj = connector;
				sendMessage(msg);
			}else{
				// Body for the second endpoint: name and email from the parsed user, and the
				// password from the original request.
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
				System.out.println("用户的个人信息"+" == "+msg.user.toString());
				// HCData.user first holds the fetched profile; it is replaced by the merged login
				// user once every step succeeds.
				HCData.user  =msg.user;
				
				if(!this.isStop){
					System.out.println("loginThread2"+" == ");
					LoginThread2 loginThread2 = new LoginThread2(sj);
					loginThread2.run();
					if(loginThread2.isOk==-1){
						sendEmptyMessage(101);
					}else{
						System.out.println("loginThread2"+"    oK  loginThread3 == ");
						
						if(!this.isStop){
							LoginThread3 loginThread3 = new LoginThread3(user.name,sendJson.optString("pass"));
							loginThread3.run();
							
							//补齐user的数据
							user.isFollow = msg.user.isFollow;
							user.touxiangURL = msg.user.touxiangURL;
							user.follow = msg.user.follow;
							user.fans = msg.user.fans;
							user.xqSet = msg.user.xqSet;
							
							HCData.user  =user;
							// false records a third-party login: isThirdlogin true, islogin false.
							TokenManager.keppUser(user, false);
							
							HttpComm.setSession(user.sessid, user.session_name);
							
							System.out.println("ok=====sessinname = "+user.session_name);
							Message msgg = handler.obtainMessage();
							msgg.obj = connector;
							msgg.what = 10022;
							sendMessage(msgg);
						}
					}
				}
				
			}
		}
		
	}
}
