/*
 * Requests one page of comments using caller-supplied JSON and parses the reply into a PageList of
 * Comment. The handler gets 1054 with the page when it has rows, and 1055 with no payload when it
 * is empty. A null reply sends 101 when again(3) returns false.
 */
package com.dorvalor.quyeba.mkhome.threads;

import android.os.Handler;
import android.os.Message;

import com.dorvalor.quyeba.beans.Comment;
import com.dorvalor.quyeba.beans.PageList;
import com.dorvalor.quyeba.mkbase.threads.BaseThread;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.JsonToObject;

import org.json.JSONObject;

/**
 * 评论列表线程
 * 
 */
public class CommentsThread extends BaseThread {

	private JSONObject sendJson;

	public CommentsThread(JSONObject sendJson, Handler hand) {
		super(hand);
		this.sendJson = sendJson;
	}

	@Override
	public void run() {
		JSONObject jobj = post(Constant.commentsURL, sendJson);
		if (jobj == null) {
			if (!again(3)) {
				sendEmptyMessage(101);
			}
		} else {
			PageList<Comment> commentList = JsonToObject
					.JsonToCommentList(jobj);
			Message msg = handler.obtainMessage();
			// The size check needs JsonToCommentList to return a page whose list is not null. A
			// 1055 message leaves obj null.
			if (commentList.getList().size() == 0) {
				msg.what = 1055;
				sendMessage(msg);
			} else {
				msg.what = 1054;
				msg.obj = commentList;
				sendMessage(msg);
			}
		}
	}
}
