/*
 * Fetches a page of users from Constant.YeyousURL on a background thread and hands the parsed
 * PageList to the handler. The request body is built once in the constructor by
 * JsonForSend.getYeyouJson, so run() posts that same body every time it runs.
 */
package com.dorvalor.quyeba.mkhome.threads;

import android.os.Handler;
import android.os.Message;

import com.dorvalor.quyeba.beans.PageList;
import com.dorvalor.quyeba.beans.User;
import com.dorvalor.quyeba.mkbase.threads.BaseThread;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.JsonForSend;
import com.dorvalor.quyeba.tools.JsonToObject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页 约游
 */
public class YeyousThread extends BaseThread {
	private JSONObject sendJson;
	
	public YeyousThread(JSONArray xqarr, String city,String keyword, int page,Handler handler) {
		super(handler);
		 sendJson = JsonForSend.getYeyouJson(xqarr, city,keyword, page);
	}
	
	/**
	 * Keyword-only search: the first two arguments to getYeyouJson are passed as null.
	 */
	public YeyousThread(String keyword, int page,Handler handler) {
		super(handler);
		 sendJson = JsonForSend.getYeyouJson(null, null,keyword, page);
	}

	@Override
	public void run() {

		JSONObject jobj = post(Constant.YeyousURL, sendJson);
		if (jobj == null) {
			if (!again(3)) {
				sendEmptyMessage(101);
			}
		} else {
			//解析数据
			PageList<User> userList = JsonToObject.JsonToUserList(jobj);
			Message msg = handler.obtainMessage();
			// The receiver tells this result apart by what 1051 and reads the PageList from obj.
			msg.what = 1051;
			msg.obj = userList;
			sendMessage(msg);
		}

	}

}
