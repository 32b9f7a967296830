/*
 * Sends a scanned code and the current user id to the QR scan URL, parses the reply into a qrcode
 * bean and passes it to the Handler as 1101 when status is 100, or 1102 otherwise.
 */
package com.dorvalor.quyeba.mkmiddle.threads;

import android.os.Handler;
import android.os.Message;

import com.dorvalor.quyeba.beans.qrcode;
import com.dorvalor.quyeba.mkbase.threads.BaseThread;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.HCData;
import com.dorvalor.quyeba.tools.JsonToObject;

import org.json.JSONException;
import org.json.JSONObject;

public class TestCameraThread extends BaseThread {
	private JSONObject sendJson;
	public TestCameraThread(String place, Handler handler) {
		super(handler);
		sendJson = getUidJson(place);
	}

	private JSONObject getUidJson(String place) {
		JSONObject json = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// The request nests both fields in a data object, for example
			// {"data":{"qrcode":place,"uid":...}}.
			data.put("qrcode", place);
			data.put("uid", HCData.user.uid);
			json.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public void run() {
		JSONObject jobj = post2(Constant.qrscanURL, sendJson);
		if (jobj == null) {
			if (!again(3)) {
				sendEmptyMessage(101);
			}
		} else {
			// Parsing runs before the status test, so both result codes carry the parsed bean.
			qrcode qcode = JsonToObject.JsonToQrscan(jobj);
			Message msg =handler.obtainMessage();
			msg.what=100==jobj.optInt("status")?1101:1102;
			msg.obj=qcode;
			sendMessage(msg);
		}
	}

}
