/*
 * Posts the caller's JSON to Constant.LoginOutURL and then always sends message 1096, discarding
 * the response, so the handler gets the same code whether the post succeeded or not.
 */
package com.dorvalor.quyeba.mksetting.threads;

import android.os.Handler;

import com.dorvalor.quyeba.mkbase.threads.BaseThread;
import com.dorvalor.quyeba.tools.Constant;

import org.json.JSONObject;

public class LoginOutThread extends BaseThread{
	private JSONObject sendJson;
	public LoginOutThread(JSONObject sendJson,Handler handler){
		super(handler);
		this.sendJson = sendJson;
	}
	@Override
	public void run() {
		post(Constant.LoginOutURL, sendJson);
		sendEmptyMessage(1096);
	}

}
