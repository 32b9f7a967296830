/*
 * Wraps sendJson under a data key, posts it with post2 to the second registration URL, and reports
 * the result through the isOk field instead of a message: isOk becomes -1 when the post fails and
 * again(3) returns false, or when the response status is not 200; otherwise it keeps its initial
 * 0.
 */
package com.dorvalor.quyeba.mklogin.threads;

import android.os.Handler;

import com.dorvalor.quyeba.mkbase.threads.BaseThread;
import com.dorvalor.quyeba.tools.Constant;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterThread2 extends BaseThread{

	public Handler handler;
	public int isOk;
	private JSONObject sendJson;
	
	public RegisterThread2(JSONObject sendJson){
		this.sendJson = sendJson;
	}
	@Override
	public void run() {
		JSONObject s = new JSONObject();
		try {
			s.put("data", sendJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject jobj = post2(Constant.Regist2URL, s);
		if (jobj == null) {
			if (!again(3))
				isOk = -1;
		}
		else if (jobj.optInt("status") != 200)
			isOk = -1;
	}
}
