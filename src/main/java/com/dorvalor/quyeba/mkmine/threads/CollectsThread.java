/*
 * Loads a page of Node items: posts the request JSON with post to Constant.CollectsURL, turns the
 * reply into a PageList<Node> with JsonToObject.JsonToNodeList and delivers it as message 1041,
 * with obj holding the list.
 */
package com.dorvalor.quyeba.mkmine.threads;

import android.os.Handler;
import android.os.Message;

import com.dorvalor.quyeba.beans.Node;
import com.dorvalor.quyeba.beans.PageList;
import com.dorvalor.quyeba.mkbase.threads.BaseThread;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.JsonToObject;

import org.json.JSONObject;

public class CollectsThread extends BaseThread {
	private JSONObject sendJson;

	public CollectsThread(JSONObject sendJson, Handler handler) {
		super(handler);
		this.sendJson = sendJson;
	}

	public void run() {
		JSONObject jobj = post(Constant.CollectsURL, sendJson);
		// On a null reply, 101 is sent only if again(3) returns false.
		if (jobj == null) {
			if (!again(3))
				sendEmptyMessage(101);
		} else {
			PageList<Node> nodeList = JsonToObject.JsonToNodeList(jobj);
			Message msg = new Message();
			msg.what = 1041;
			msg.obj = nodeList;
			sendMessage(msg);
		}
	}
}
