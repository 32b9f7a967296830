/*
 * Posts a caller-built JSON body through post2 to the banner URL and reports to the handler. A
 * non-null reply is parsed into a Bannar and sent under 1093. A null reply sends 101 when again(3)
 * returns false.
 */
package com.dorvalor.quyeba.mkhome.threads;

import android.os.Handler;
import android.os.Message;

import com.dorvalor.quyeba.beans.Bannar;
import com.dorvalor.quyeba.mkbase.threads.BaseThread;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.JsonToObject;

import org.json.JSONObject;

public class BannarThread extends BaseThread {

	/**
	 * Request body from the caller, sent as given.
	 */
	private JSONObject sendJson;

	public BannarThread(JSONObject sendJson, Handler handler) {
		super(handler);
		this.sendJson = sendJson;
	}

	@Override
	public void run() {
		JSONObject jobj = post2(Constant.bannarURL, sendJson);
		if (jobj == null) {
			if (!again(3)) {
				sendEmptyMessage(101);
			}
		} else {
			Bannar bannar = JsonToObject.JsonToBannar(jobj);
			// obtainMessage binds the message to this handler before what and obj are set.
			Message msg = handler.obtainMessage();
			msg.what = 1093;
			msg.obj = bannar;
			sendMessage(msg);
		}
	}

}
