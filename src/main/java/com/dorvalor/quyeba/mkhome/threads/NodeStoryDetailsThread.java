/*
 * Posts caller JSON to NodeMsgURL, parses the reply into a StoryDetailsBean, overwrites the
 * Constant.Test file with the raw reply, and sends the bean under 10711. A null reply sends 101
 * when again(3) returns false.
 */
package com.dorvalor.quyeba.mkhome.threads;

import android.os.Handler;
import android.os.Message;

import com.dorvalor.quyeba.beans.StoryDetailsBean;
import com.dorvalor.quyeba.mkbase.threads.BaseThread;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.JsonToObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;

import org.json.JSONObject;

/**
 * 故事详情线程
 * 
 */
public class NodeStoryDetailsThread extends BaseThread {

	private JSONObject sendJson;

	public NodeStoryDetailsThread(JSONObject sendJson, Handler handler) {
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
			StoryDetailsBean storyDetailsBean = JsonToObject
					.JsonToStoryDetails(jobj);

			// 将响应写入测试文件
			try {
				// Truncates and rewrites the same file the other detail threads use; an open
				// failure is only printed.
				PrintWriter pw = new PrintWriter(new File("" + Constant.Test));
				pw.print(jobj.toString());
				pw.flush();
				pw.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			Message msg = handler.obtainMessage();
			// 10711 keeps story details apart from the 1071 used by activity details and
			// DongtaiThread, although all the detail threads share one endpoint.
			msg.what = 10711;
			msg.obj = storyDetailsBean;
			sendMessage(msg);
		}
	}
}
