/*
 * Posts caller JSON to NodesURL, parses the reply into a PageList of Node, and sends it under 1063
 * whatever its size. The code and payload type match NodeDetailsThread, but no file is written. A
 * null reply sends 101 when again(3) returns false.
 */
package com.dorvalor.quyeba.mkhome.threads;

import android.os.Handler;
import android.os.Message;

import com.dorvalor.quyeba.beans.Node;
import com.dorvalor.quyeba.beans.PageList;
import com.dorvalor.quyeba.mkbase.threads.BaseThread;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.JsonToObject;

import org.json.JSONObject;

/**
 * 动态线程
 * 
 */
public class NodesThread extends BaseThread {

	private JSONObject sendJson;

	public NodesThread(JSONObject sendJson, Handler handler) {
		super(handler);
		this.sendJson = sendJson;
	}

	@Override
	public void run() {
		JSONObject jobj = post(Constant.NodesURL, sendJson);
		if (jobj == null) {
			if (!again(3)) {
				sendEmptyMessage(101);
			}
		} else {
			PageList<Node> nodeList = JsonToObject.JsonToNodeList(jobj);
			Message msg = handler.obtainMessage();
			// The receiver cannot tell this message from NodeDetailsThread's by code alone.
			msg.what = 1063;
			msg.obj = nodeList;
			sendMessage(msg);
		}
	}
}
