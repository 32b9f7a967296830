/*
 * Posts an award id and the current user id to the award use URL and reports 1103 when status is
 * 100 and 1104 otherwise, or 101 with no reply when again(3) returns false.
 */
package com.dorvalor.quyeba.mkmiddle.threads;

import android.os.Handler;

import com.dorvalor.quyeba.mkbase.threads.BaseThread;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.HCData;

import org.json.JSONException;
import org.json.JSONObject;

public class TestCameraUseThread extends BaseThread {
	private JSONObject sendJson;

	public TestCameraUseThread(String place, Handler handler) {
		super(handler);
		sendJson = getUidJson(place);
	}

	private JSONObject getUidJson(String place) {
		JSONObject json = new JSONObject();
		try {
			// The place argument is sent as awardid, and uid is read from the shared HCData.user,
			// which must be set first.
			json.put("awardid", place);
			json.put("uid", HCData.user.uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public void run() {
		JSONObject jobj = post2(Constant.awardUseURL, sendJson);
		if (jobj == null) {
			if (!again(3)) {
				sendEmptyMessage(101);
			}
		} else {
			if (100==jobj.optInt("status")) {
				handler.sendEmptyMessage(1103);
			} else {
				handler.sendEmptyMessage(1104);
			}
		}
	}

}
