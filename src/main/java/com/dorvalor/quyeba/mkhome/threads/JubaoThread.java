/*
 * Sends a report for an id and type, built by JsonForSend.getJuBaoJson. The handler gets 1048 when
 * the reply has no error_code, 1049 when it has one, and 101 after a null reply when again(3)
 * returns false.
 */
package com.dorvalor.quyeba.mkhome.threads;

import android.os.Handler;

import com.dorvalor.quyeba.mkbase.threads.BaseThread;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.JsonForSend;

import org.json.JSONObject;

/**
 * 举报线程
 * 
 */
public class JubaoThread extends BaseThread {

	/**
	 * Built once in the constructor, so each instance reports one fixed id and type.
	 */
	private JSONObject sendJson;// 根据id举报

	public JubaoThread(int id, String type, Handler hand) {
		super(hand);
		sendJson = JsonForSend.getJuBaoJson(id, type);
	}

	@Override
	public void run() {
		JSONObject jobj = post(Constant.JubaoURL, sendJson);
		if (jobj == null) {
			if (!again(3)) {
				sendEmptyMessage(101);
			}
		} else {
			if(jobj.isNull("error_code")){
				sendEmptyMessage(1048);
			}else{
				sendEmptyMessage(1049);
			}
		}
	}
}
