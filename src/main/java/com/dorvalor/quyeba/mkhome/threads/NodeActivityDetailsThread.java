/*
 * Posts caller JSON to NodeMsgURL, parses the reply into an ActivityDetailsBean, writes the raw
 * reply text to the file named by Constant.Test, then sends the bean under 1071. NodeDetailsThread
 * and NodeStoryDetailsThread post to the same endpoint and write the same file; only the parser
 * and message code differ. A null reply sends 101 when again(3) returns false.
 */
package com.dorvalor.quyeba.mkhome.threads;

import android.os.Handler;
import android.os.Message;

import com.dorvalor.quyeba.beans.ActivityDetailsBean;
import com.dorvalor.quyeba.mkbase.threads.BaseThread;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.JsonToObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;

import org.json.JSONObject;

/**
 * 活动详情线程
 * 
 */
public class NodeActivityDetailsThread extends BaseThread {

	private JSONObject sendJson;

	public NodeActivityDetailsThread(JSONObject sendJson, Handler handler) {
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
			ActivityDetailsBean detailsBean = JsonToObject
					.JsonToActivityDetails(jobj);

			// 将响应写入测试文件
			try {
				// PrintWriter on a File creates or truncates it, so each run replaces the previous
				// reply. The "" + makes a String path from Constant.Test whatever its type.
				PrintWriter pw = new PrintWriter(new File("" + Constant.Test));
				pw.print(jobj.toString());
				pw.flush();
				pw.close();
			} catch (FileNotFoundException e) {
				// A file that cannot be opened is only printed, and the message below is still
				// sent.
				e.printStackTrace();
			}
			Message msg = handler.obtainMessage();
			// DongtaiThread uses the same 1071 code for a different obj type.
			msg.what = 1071;
			msg.obj = detailsBean;
			sendMessage(msg);
		}
	}
}
