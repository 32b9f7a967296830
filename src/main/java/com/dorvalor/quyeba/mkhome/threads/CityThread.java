/*
 * Fetches a list of strings from the city URL with post2 and its extra true flag. The parsed list
 * goes to the handler under 1091, or 1092 when parsing returns null. A null reply sends 103, not
 * the 101 the sibling threads use, once again(3) returns false.
 */
package com.dorvalor.quyeba.mkhome.threads;

import android.os.Handler;
import android.os.Message;

import com.dorvalor.quyeba.mkbase.threads.BaseThread;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.JsonToObject;

import java.util.ArrayList;

import org.json.JSONObject;

public class CityThread extends BaseThread {

	private JSONObject sendJson;

	public CityThread(JSONObject sendJson, Handler handler) {
		super(handler);
		this.sendJson = sendJson;
	}

	@Override
	public void run() {
		JSONObject jobj = post2(Constant.cityURl, sendJson, true);
		if (jobj == null) {
			if (!again(3)) {
				sendEmptyMessage(103);
			}
		} else {
			// Writes the raw reply to standard output before parsing.
			System.out.println("city response == " + jobj.toString());
			ArrayList<String> provinceList = JsonToObject
					.JsonToCityList(jobj);
			// Only a null result maps to 1092; a non-null list, even an empty one, goes out as
			// 1091 with the list as obj.
			if (provinceList == null) {
				handler.sendEmptyMessage(1092);
			}else{
				Message msg = handler.obtainMessage();
				msg.what = 1091;
				msg.obj = provinceList;
				sendMessage(msg);
			}
		}
	}

}
