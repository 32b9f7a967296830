/*
 * Reports a user action to the tracking URL on a background thread. The payload
 * {"data":{"action","uid","location","os"}} is built once in the constructor, so uid and city
 * reflect HCData at construction time, not when run executes.
 */
package com.dorvalor.quyeba.tools;

import com.dorvalor.quyeba.mkbase.threads.BaseThread;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户行为统计
 */
public class trackUserAction extends BaseThread {
	
	private JSONObject sendJson;
	
	public trackUserAction(String action) {
		sendJson = getUidJson(action);
	}
	

	private JSONObject getUidJson(String action) {
		JSONObject json = new JSONObject();
    	JSONObject json2 = new JSONObject();
    	try {
    		json.put("action", action);
    		
    		// Without a logged-in user the uid is sent as "0", and without a known city the
    		// location is "none".
    		if(HCData.user != null && HCData.user.uid != null){
    			json.put("uid", HCData.user.uid);
    			
    		}else {
				json.put("uid", "0");
			}
    		
    		if(HCData.curPoint != null && HCData.curPoint.city != null){
    			json.put("location", HCData.curPoint.city);
    		}else {
    			json.put("location", "none");
			}
    		
			
			json.put("os", "android");
	    	
			json2.put("data", json);
		} catch (JSONException e) {e.printStackTrace();}
		return json2;
	}
	
	@Override
	public void run() {
		JSONObject jobj = post2(Constant.trackUserURL,sendJson);
		if(jobj == null){
			if(again(10)){
			}
		}
	}

}
