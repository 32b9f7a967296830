/*
 * Posts caller JSON to NodeMsgURL, parses the reply into a PageList of Node, overwrites the
 * Constant.Test file with the raw reply, and sends the page under 1063. NodesThread sends the same
 * code with the same obj type, so one handler case can serve both threads. A null reply sends 101
 * when again(3) returns false.
 */
package com.dorvalor.quyeba.mkhome.threads;

import android.os.Handler;
import android.os.Message;

import com.dorvalor.quyeba.beans.Node;
import com.dorvalor.quyeba.beans.PageList;
import com.dorvalor.quyeba.mkbase.threads.BaseThread;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.JsonToObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;

import org.json.JSONObject;

/**
 * 详情线程
 * 
 */
public class NodeDetailsThread extends BaseThread {

	private JSONObject sendJson;

	public NodeDetailsThread(JSONObject sendJson, Handler handler) {
		super(handler);
		this.sendJson = sendJson;
	}

	@Override
	public void run() {
		JSONObject jobj = post(Constant.NodeMsgURL, sendJson);
		if (jobj == null) {
			if (!again(3)) {
				sendEmptyMessage(101);
			}
		} else {
			PageList<Node> nodeList = JsonToObject.JsonToNodeList(jobj);
			
			// 将响应写入测试文件
			try {
				// This is the same file the other two detail threads write, so whichever thread
				// ran last decides its contents.
				PrintWriter pw = new PrintWriter(new File(""+Constant.Test));
				pw.print(jobj.toString());
				pw.flush();
				pw.close();
			} catch (FileNotFoundException e) {
				// A failure to open the file is only printed; the message is still sent.
				e.printStackTrace();
			}
			
			Message msg = handler.obtainMessage();
			msg.what = 1063;
			msg.obj = nodeList;
			sendMessage(msg);
		}
	}
}
