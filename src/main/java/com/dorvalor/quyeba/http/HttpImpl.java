/*
 * Wraps HttpComm with JSON. Requests go out as JSON text, and replies are parsed into a
 * JSONObject. null stands for both a network failure and a reply that is not a JSON object. login
 * reads the stored account, clears the old session cookie before posting, and saves a new session
 * only when the reply has no error_code.
 */
package com.dorvalor.quyeba.http;

import com.dorvalor.quyeba.beans.User;
import com.dorvalor.quyeba.mklogin.third.keep.TokenManager;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.JsonForSend;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口调用：JSON 发送，JSON 返回
 */
public class HttpImpl {

	/**
	 * POST json，返回服务器的 JSON 对象；网络出错或返回的不是 JSON 对象时为 null
	 */
	public static JSONObject post(String url, JSONObject json) {
		// A null json is sent as "{}", so the call stays a POST and never falls into HttpComm's
		// GET branch, which is taken only for a null body.
		return toJson(HttpComm.request(url, json == null ? "{}" : json.toString()));
	}

	/**
	 * GET (参数已在 url 中)
	 */
	public static JSONObject get(String url) {
		return toJson(HttpComm.request(url, null));
	}

	/**
	 * 用保存的帐号登录，并保存 session
	 */
	public static void login() {
		User user = TokenManager.readUser();
		// Clearing first keeps the old cookie out of the login request itself, and leaves no
		// session behind if the login fails.
		HttpComm.clearSession();
		JSONObject jobj = post(Constant.LoginURL, JsonForSend.getLoginJson(user.name, user.pwd));
		if (jobj != null && !jobj.has("error_code")) {
			HttpComm.setSession(jobj.optString("sessid"), jobj.optString("session_name"));
		}
	}

	private static JSONObject toJson(String text) {
		if (text == null) {
			return null;
		}
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			System.out.println("not a json object : " + text);
			return null;
		}
	}
}
