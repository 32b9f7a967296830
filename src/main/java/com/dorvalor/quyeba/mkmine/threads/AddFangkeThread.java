/*
 * Posts the given JSON with post2 to Constant.AddFangkeURL and reports back through the handler:
 * any non-null reply sends 1035, whatever its status, while a null reply sends 101 only when
 * again(3) returns false.
 */
package com.dorvalor.quyeba.mkmine.threads;

import android.os.Handler;
import android.util.Log;

import com.dorvalor.quyeba.mkbase.threads.BaseThread;
import com.dorvalor.quyeba.tools.Constant;

import org.json.JSONObject;

public class AddFangkeThread extends BaseThread {
	private JSONObject sendJson;

	public AddFangkeThread(JSONObject sendJson, Handler handler) {
		super(handler);
		this.sendJson = sendJson;
	}

	public void run() {
		JSONObject jobj = post2(Constant.AddFangkeURL, sendJson);
		Log.e("fangke", "other访客加载1");
		if (jobj == null) {
			if (!again(3))
				sendEmptyMessage(101);
		} else {
			Log.e("fangke", "other访客加载2" + jobj.optString("status"));
			//内容为空也表示访问成功
			sendEmptyMessage(1035);
		}
	}
}
