/*
 * Posts one comment for a node id. The handler gets 1052 when the reply has no error_code and 1053
 * when it has one. A null reply sends 101 when again(3) returns false.
 */
package com.dorvalor.quyeba.mkhome.threads;

import android.os.Handler;

import com.dorvalor.quyeba.mkbase.threads.BaseThread;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.JsonForSend;

import org.json.JSONObject;

/**
 * 活动评论线程
 * 
 */
public class CommentThread extends BaseThread {

	private JSONObject sendJson;

	public CommentThread(int nid, String comment, Handler hand) {
		super(hand);
		// The body is fixed at construction from the id and comment text.
		sendJson = JsonForSend.getCommentJson(nid, comment);
	}

	@Override
	public void run() {
		JSONObject jobj = post(Constant.commentURL, sendJson);
		if (jobj == null) {
			if (!again(3)) {
				sendEmptyMessage(101);
			}
		} else {
			// An absent error_code and a JSON-null one both count as success.
			if (jobj.isNull("error_code")) {
				sendEmptyMessage(1052);
			} else {
				sendEmptyMessage(1053);
			}
		}
	}
}
