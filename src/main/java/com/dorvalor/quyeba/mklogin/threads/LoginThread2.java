/*
 * Calls the second login endpoint with the given JSON wrapped under "data", and records the
 * outcome in isOk.
 */
package com.dorvalor.quyeba.mklogin.threads;

import com.dorvalor.quyeba.mkbase.threads.BaseThread;
import com.dorvalor.quyeba.tools.Constant;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginThread2 extends  BaseThread{
	private  JSONObject sendJson;
	/**
	 * Stays 0 unless the post returns null and again(3) returns false, or the status is not 200;
	 * callers treat only -1 as failure.
	 */
	public int isOk;
	
	public LoginThread2(JSONObject sendJson){
		this.sendJson = sendJson;
	}
	
	public void run(){
		JSONObject s = new JSONObject();
		try {
			s.put("data", sendJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject jobj = post2(Constant.Login2URL,s);
		if(jobj == null){
			if(!again(3)){
				isOk = -1;
			}
		}else{
			//解析返回来的的json对象
			if(jobj.optInt("status")!=200){
				isOk = -1;
			}
		}
		
	}
}
