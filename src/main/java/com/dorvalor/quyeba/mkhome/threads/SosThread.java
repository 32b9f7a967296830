/*
 * Posts the supplied JSON to Constant.sosURL on its own thread and reports the result to the
 * handler as an empty message code.
 */
package com.dorvalor.quyeba.mkhome.threads;

import android.os.Handler;

import com.dorvalor.quyeba.mkbase.threads.BaseThread;
import com.dorvalor.quyeba.tools.Constant;

import org.json.JSONObject;

public class SosThread extends BaseThread {

	private JSONObject sendJson;

	public SosThread(JSONObject sendJson, Handler handler) {
		super(handler);
		this.sendJson = sendJson;
	}

	@Override
	public void run() {

		JSONObject jobj = post2(Constant.sosURL, sendJson);
		if (jobj == null) {
			// A null response ends in code 101 only when again(3) returns false.
			if (!again(3)) {
				sendEmptyMessage(101);
			}
		} else {
			// A missing status reads as 0 and so yields 1095.
			int result = jobj.optInt("status");
			if (200 == result) {
				handler.sendEmptyMessage(1094);
			} else {
				handler.sendEmptyMessage(1095);
			}
		}

	}

}
