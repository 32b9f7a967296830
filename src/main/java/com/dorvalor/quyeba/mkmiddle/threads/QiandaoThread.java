/*
 * Posts a destination and the current location to the Qiandao URL and maps the reply to a code:
 * 101 with no reply (when again(3) returns false), 1026 without an error, 1025 with one.
 */
package com.dorvalor.quyeba.mkmiddle.threads;

import android.os.Handler;

import com.dorvalor.quyeba.mkbase.threads.BaseThread;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.HCData;

import org.json.JSONException;
import org.json.JSONObject;

public class QiandaoThread extends BaseThread {
	private JSONObject sendJson;

	public QiandaoThread(String place, Handler handler) {
		super(handler);
		// The body is built here, so it holds the location in HCData.curPoint at construction
		// time, not at run time.
		sendJson = getUidJson(place);
	}

	private JSONObject getUidJson(String place) {
		JSONObject json = new JSONObject();
		try {
			json.put("destination", place);
			json.put("latitude", HCData.curPoint.latituded);
			json.put("longitude", HCData.curPoint.longituded);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public void run() {
		JSONObject jobj = post(Constant.QiandaoURL, sendJson);
		if (jobj == null) {
			if (!again(3)) {
				sendEmptyMessage(101);
			}
		} else if (jobj.isNull("error_code")) {
			sendEmptyMessage(1026);
		} else {
			sendEmptyMessage(1025);
		}
	}

}
