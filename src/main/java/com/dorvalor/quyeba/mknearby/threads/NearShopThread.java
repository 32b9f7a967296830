/*
 * Fetches shops for a city on a worker thread. run wraps the city under a "data" key, posts it
 * with post2 to Constant.nearShopURL and hands the parsed shop list to the handler as message
 * 1075. A null response counts as failure, and message 101 is sent only once again(3) returns
 * false.
 */
package com.dorvalor.quyeba.mknearby.threads;

import android.os.Handler;
import android.os.Message;

import com.dorvalor.quyeba.beans.Shop;
import com.dorvalor.quyeba.mkbase.threads.BaseThread;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.JsonToObject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NearShopThread extends BaseThread {
	private String city;

	public NearShopThread(String city, Handler handler) {
		super(handler);
		this.city = city;
	}
	@Override
	public void run() {
		JSONObject sendJson1=new JSONObject(); 
		JSONObject sendJson=new JSONObject(); 
		try {
			sendJson1.put("City", city);
			sendJson.put("data", sendJson1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject jobj=post2(Constant.nearShopURL, sendJson);
		if(jobj==null) {
			if(!again(3)) sendEmptyMessage(101);
		}else {
			ArrayList<Shop> shopList=JsonToObject.JsonToShopList(jobj);
			Message msg = new Message();
			msg.what = 1075;
			msg.obj=shopList;
			sendMessage(msg);
		}
	}
}
