/*
 * Changes the background image in two synchronous steps on the calling thread: UpdateImgThread
 * uploads the file at imgPath and leaves the link in its string field, then UpdateBgImgThread3
 * posts uid and that link and exposes the outcome through isOk. The handler gets 1113 when the
 * upload yields null, 1084 when there is no link, then 1082 or 1083.
 */
package com.dorvalor.quyeba.mkmine.threads;

import android.os.Handler;

import com.dorvalor.quyeba.mkbase.threads.BaseThread;
import com.dorvalor.quyeba.mkmiddle.threads.UpdateImgThread;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新背景图片
 */
public class UpdateBgImgThread2 extends BaseThread {

	private String uid;

	private String imgPath = "";

	public UpdateBgImgThread2(String imgPath, Handler handler, String uid) {
		super(handler);
		this.imgPath = imgPath;
		this.uid = uid;
	}

	@Override
	public void run() {
		String imgUrl = null;
		if (imgPath != null) {
			UpdateImgThread imgThread = new UpdateImgThread(imgPath);
			// run() is called directly instead of start(), so the upload has finished before
			// string is read.
			imgThread.run();
			if (imgThread.string == null) {
				sendEmptyMessage(1113);
				return;
			}
			imgUrl = imgThread.string;
		}
		// A null imgPath skips the upload and leaves imgUrl null, so it also ends here with 1084.
		if (imgUrl == null || "".equals(imgUrl)) {
			sendEmptyMessage(1084);
		} else {
			JSONObject obj = new JSONObject();
			JSONObject sendJson = new JSONObject();
			try {
				obj.put("uid", uid);
				obj.put("url", imgUrl);
				sendJson.put("data", obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Built without a handler: the result is sent once, below.
			UpdateBgImgThread3 bg = new UpdateBgImgThread3(sendJson, null);
			bg.run();
			if (bg.isOk) {
				sendEmptyMessage(1082);
			} else {
				sendEmptyMessage(1083);
			}
		}
	}
}
