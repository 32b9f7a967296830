/*
 * Updates the user's head image: the file at fileUrl is uploaded with the UpYun Uploader under a
 * signed policy, and the returned string goes through JsonForSend.getUpImgJson to
 * Constant.UpHardImgURL. A User without error replaces HCData.user and sends 1077; an upload
 * exception or an error reply sends 1078, and a null upload result or null reply sends 101 unless
 * again(3) returns true.
 */
package com.dorvalor.quyeba.mkmine.threads;

import android.os.Handler;
import android.os.Message;

import com.upyun.api.Uploader;
import com.upyun.api.utils.UpYunException;
import com.upyun.api.utils.UpYunUtils;
import com.dorvalor.quyeba.beans.User;
import com.dorvalor.quyeba.mkbase.threads.BaseThread;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.HCData;
import com.dorvalor.quyeba.tools.JsonForSend;
import com.dorvalor.quyeba.tools.JsonToObject;

import java.io.File;

import org.json.JSONObject;

public class UpdateHeadImgThread extends BaseThread {

	private String TEST_API_KEY = "YOUR_UPYUN_API_KEY";
	private String BUCKET = "tnf-avatar";
	/**
	 * Fixed when the object is built: current time in seconds plus 50000, so the policy stays
	 * valid about 13.9 hours after construction, not after run starts.
	 */
	private long EXPIRATION = System.currentTimeMillis() / 1000 + 50000;
	private String fileUrl = "";
	private JSONObject sendJson;

	public UpdateHeadImgThread(String fileUrl, Handler handler) {
		super(handler);
		this.fileUrl = fileUrl;
	}

	public void run() {
		String SAVE_KEY;
		String string;
		try {
			// The save key is a path under a test folder named by the current millisecond, e.g.
			// 123456 gives /test/123456.jpg with the Android separator.
			SAVE_KEY = File.separator + "test" + File.separator
					+ System.currentTimeMillis() + ".jpg";
			String policy = UpYunUtils.makePolicy(SAVE_KEY, EXPIRATION, BUCKET);

			String signature = UpYunUtils.signature(policy + "&" + TEST_API_KEY);
			string = Uploader.upload(policy, signature, BUCKET, fileUrl);
		} catch (UpYunException e) {
			e.printStackTrace();
			sendEmptyMessage(1078);
			return;
		}
		if (string == null) {
			if (!again(3))
				sendEmptyMessage(101);
		} else {
			sendJson = JsonForSend.getUpImgJson(string);
			JSONObject jobj = post(Constant.UpHardImgURL, sendJson);
			if (jobj == null) {
				if (!again(3))
					sendEmptyMessage(101);
			} else {
				User user = JsonToObject.JsonToUserMsg(jobj);
				if (user == null || user.error != null) {
					Message msg = new Message();
					msg.what = 1078;
					// obj carries the server's error message, or null when JsonToUserMsg returned
					// null.
					msg.obj = user == null ? null : user.error.getErrorMsg();
					sendMessage(msg);
				} else {
					// 刷新HCData中的用户信息
					HCData.user = user;
					sendEmptyMessage(1077);
				}

			}
		}
	}
}
