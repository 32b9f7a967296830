/*
 * Signs in to Douban through its web login form. isNeedCaptcha reads the login page and pulls out
 * a captcha id, getCaptchaImage fetches the captcha picture, and login posts the form and, on
 * success, stores the returned user id in the Douban preferences. The calls run in that order:
 * getCaptchaImage only when an id came back, then login with that id and the typed answer. Every
 * request goes through open, which resolves addresses against Constant.URL with 15-second
 * timeouts, and any error is thrown to the caller.
 */
package com.dorvalor.quyeba.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.mklogin.third.keep.TokenManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 豆瓣网页登录：验证码、登录，登录后的豆瓣id存到豆瓣的配置里。
 * 地址（R.string.loginurl / captchaurl）相对于服务器地址 Constant.URL。
 */
public class DouBanUtils {

	/**
	 * 打开登录页，需要验证码时返回验证码id，否则返回null
	 */
	public static String isNeedCaptcha(Context ctx) throws Exception {
		String page = read(open(ctx.getString(R.string.loginurl)));
		// Takes the value of the first captcha-id input; for example name="captcha-id" value="abc"
		// gives "abc".
		Matcher m = Pattern.compile("name=\"captcha-id\" value=\"([^\"]+)\"").matcher(page);
		return m.find() ? m.group(1) : null;
	}

	public static Bitmap getCaptchaImage(String url) throws Exception {
		InputStream in = open(url).getInputStream();
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			// The stream is closed in finally, so it is closed even when decoding throws.
			in.close();
		}
	}

	public static boolean login(String email, String password, String captchaValue, String captchaId, Context ctx) throws Exception {
		String form = "email=" + URLEncoder.encode(email, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8");
		// The captcha fields are sent only with an id; captchaValue must then be non-null, because
		// URLEncoder.encode throws on null.
		if (captchaId != null) {
			form += "&captcha-solution=" + URLEncoder.encode(captchaValue, "UTF-8") + "&captcha-id=" + URLEncoder.encode(captchaId, "UTF-8");
		}
		HttpURLConnection conn = open(ctx.getString(R.string.loginurl));
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		JSONObject jobj = new JSONObject(read(conn));
		String id = jobj.optString("douban_user_id");
		// Success needs status 200 and a non-empty douban_user_id. optInt gives 0 for a missing
		// status, so a reply without one counts as a failure.
		if (jobj.optInt("status") != 200 || "".equals(id)) {
			return false;
		}
		// 和其他第三方一样保存 token、有效期、uid；网页登录没有token，用豆瓣id
		SharedPreferences.Editor editor = ctx.getSharedPreferences(TokenManager.douban_preferences_name, Context.MODE_APPEND).edit();
		// The id is stored both as token and as uid, with expiresTime 0.
		editor.putString("token", id);
		editor.putLong("expiresTime", 0);
		editor.putString("uid", id);
		editor.commit();
		return true;
	}

	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(new URL(Constant.URL), url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		return conn;
	}

	private static String read(HttpURLConnection conn) throws Exception {
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			bos.write(buf, 0, n);
		}
		in.close();
		// The whole body is decoded as UTF-8.
		return bos.toString("UTF-8");
	}
}
