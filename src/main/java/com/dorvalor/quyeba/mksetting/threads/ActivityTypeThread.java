/*
 * Posts a caller-built JSON object to Constant.UpHardImgURL with post rather than post2. Any
 * non-null response, whatever its content, yields message 1079, while a null one yields 101 once
 * again(3) returns false.
 */
package com.dorvalor.quyeba.mksetting.threads;

import android.os.Handler;

import com.dorvalor.quyeba.mkbase.threads.BaseThread;
import com.dorvalor.quyeba.tools.Constant;

import org.json.JSONObject;

public class ActivityTypeThread extends BaseThread{
	private JSONObject sendJson;

	public ActivityTypeThread(JSONObject sendJson,Handler handler) {
		super(handler);
		this.sendJson = sendJson;
	}
	@Override
	public void run() {
		JSONObject jobj=post(Constant.UpHardImgURL, sendJson);
		if(jobj==null) {
			if(!again(3)) {
				sendEmptyMessage(101);
			}
		}else {
			sendEmptyMessage(1079);
		}
	}

}
