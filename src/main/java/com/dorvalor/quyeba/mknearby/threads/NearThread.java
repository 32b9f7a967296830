/*
 * Requests a page of nearby users on a worker thread. run builds a "data" object from the optional
 * ssex filter, the position in HCData.curPoint, the user in HCData.user and the page number. It
 * posts that with post2 to Constant.nearURL and passes the parsed PageList to the handler as
 * message 1074. A null response falls back to again(3), and then to message 101.
 */
package com.dorvalor.quyeba.mknearby.threads;

import android.os.Handler;
import android.os.Message;

import com.dorvalor.quyeba.beans.PageList;
import com.dorvalor.quyeba.beans.User;
import com.dorvalor.quyeba.mkbase.threads.BaseThread;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.HCData;
import com.dorvalor.quyeba.tools.JsonToObject;

import org.json.JSONException;
import org.json.JSONObject;

public class NearThread extends BaseThread {
	int page;
   Integer ssex;
	public NearThread(Handler handler,Integer ssex,int page) {
		super(handler);
		this.ssex=ssex;
		this.page=page;
	}
	@Override
	public void run() {
		JSONObject sendJson1=new JSONObject(); 
		JSONObject sendJson=new JSONObject(); 
		try {
			// A null ssex leaves the key out of the request instead of sending a null value.
			if(ssex!=null){
				sendJson1.put("ssex", ssex);
			}
			// HCData.curPoint and HCData.user must be set before run, because a null here throws
			// outside the JSONException catch.
			sendJson1.put("lng", HCData.curPoint.longituded); 
			sendJson1.put("uid", HCData.user.uid);
			sendJson1.put("lat", HCData.curPoint.latituded); 
			sendJson1.put("sex", HCData.user.getSex()); 
			sendJson1.put("page", page); 
			sendJson.put("data", sendJson1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject jobj=post2(Constant.nearURL, sendJson);
		if(jobj==null) {
			if(!again(3)) sendEmptyMessage(101);
		}else {
			PageList<User> userList=JsonToObject.JsonToUserList(jobj);
			Message msg = new Message();
			msg.what = 1074;
			msg.obj=userList;
			sendMessage(msg);
		}
	}
}
