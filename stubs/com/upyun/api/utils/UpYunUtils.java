// Stand-in for the UpYun SDK's UpYunUtils: the form API's policy (base64 of the JSON
// {"bucket","expiration","save-key"}) and its signature (md5 hex of policy + "&" + form key).
package com.upyun.api.utils;

import android.util.Base64;

import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

public class UpYunUtils {
	public static String makePolicy(String saveKey, long expiration, String bucket) throws UpYunException {
		try {
			JSONObject json = new JSONObject();
			json.put("bucket", bucket);
			json.put("expiration", expiration);
			json.put("save-key", saveKey);
			return Base64.encodeToString(json.toString().getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (JSONException e) {
			throw new UpYunException(e.getMessage());
		} catch (java.io.UnsupportedEncodingException e) {
			throw new UpYunException(e.getMessage());
		}
	}

	public static String signature(String source) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(source.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
