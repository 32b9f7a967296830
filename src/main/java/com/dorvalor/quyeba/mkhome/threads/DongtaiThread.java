/*
 * Posts the caller's JSON to the Dongtai URL, parses the reply into a PageList of Dongtai, and
 * sends it under 1071 without checking its size. A null reply sends 101 when again(3) returns
 * false.
 */
package com.dorvalor.quyeba.mkhome.threads;

import android.os.Handler;
import android.os.Message;

import com.dorvalor.quyeba.beans.Dongtai;
import com.dorvalor.quyeba.beans.PageList;
import com.dorvalor.quyeba.mkbase.threads.BaseThread;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.JsonToObject;

import org.json.JSONObject;

/**
 * 动态线程
 * 
 */
public class DongtaiThread extends BaseThread {

	private JSONObject sendJson;

	public DongtaiThread(JSONObject sendJson, Handler handler) {
		super(handler);
		this.sendJson = sendJson;
	}

	@Override
	public void run() {
		JSONObject jobj = post(Constant.DongtaiURL, sendJson);
		if (jobj == null) {
			if (!again(3)) {
				sendEmptyMessage(101);
			}
		} else {
			// Prints the raw reply before parsing.
			System.out.println("dongtai response json = " + jobj);
			PageList<Dongtai> dongtaiList = JsonToObject.JsonToDongtaiList(jobj);
			Message msg = handler.obtainMessage();
			// NodeActivityDetailsThread also uses 1071, with an ActivityDetailsBean as obj. A
			// handler that starts both threads must know which one replied before casting obj.
			msg.what = 1071;
			msg.obj = dongtaiList;
			sendMessage(msg);
		}
	}
}
