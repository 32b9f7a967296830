/*
 * Builds a signed query for an action and the current user, fetches JSON from a fixed endpoint on
 * a thread, and reports the result to the given Handler.
 */
package com.dorvalor.quyeba.tools;

import android.os.Handler;
import android.os.Message;

import com.dorvalor.quyeba.mkbase.threads.BaseThread;

import org.json.JSONObject;

public class xintansuokeAlert extends BaseThread {

	private String urls = "";

	public xintansuokeAlert(String moving, Handler hand) {
		super(hand);
		this.urls += "action=" + moving;
		this.urls += "&uid=" + HCData.user.uid;

		// request signature: md5 of action, uid and the shared salt
		String tokens = moving + HCData.user.uid + "YOUR_SIGN_SALT";
		String sign = Util.md5Utt8(tokens);
		this.urls += "&sign=" + sign;
		System.out.print("xintansuoke back:" + this.urls);
	}

	public xintansuokeAlert(String moving, String qrcode, Handler hand) {
		super(hand);
		this.urls += "action=" + moving;
		this.urls += "&uid=" + HCData.user.uid;

		this.urls += "&coupon=" + qrcode;

		// The coupon joins the signed text between uid and salt, so each code gets its own sign.
		String tokens = moving + HCData.user.uid + qrcode + "YOUR_SIGN_SALT";
		String sign = Util.md5Utt8(tokens);
		this.urls += "&sign=" + sign;
		System.out.print("xintansuoke send:" + this.urls);
	}

	@Override
	public void run() {
		JSONObject jobj = get(Constant.xintansuokeURL + "?" + urls);
		if (jobj == null) {
			// A null response sends 101 only when again(10) returns false; otherwise nothing is
			// sent here.
			if (!again(10)) {
				sendEmptyMessage(101);
				return;
			}
		} else {
			Message msg = handler.obtainMessage();
			msg.what = 1109;

			msg.obj = jobj;
			sendMessage(msg);
		}
	}
}
