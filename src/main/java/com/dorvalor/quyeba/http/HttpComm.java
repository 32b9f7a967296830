package com.dorvalor.quyeba.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络通讯：保存登录后的 session，并以 JSON 与服务器交换数据
 * 
 * The session is sent as the cookie "session_name=sessid" with every request once setSession
 * has been called.
 */
public class HttpComm {

	private static final int TIMEOUT = 15000;
	/**
	 * volatile, so a session set by login on one thread is seen by requests on other threads.
	 */
	private static volatile String cookie;

	/**
	 * 保存登录返回的 session
	 */
	public static void setSession(String sessid, String session_name) {
		// An empty or null sessid clears the cookie instead of sending "name=".
		if (sessid == null || "".equals(sessid)) {
			cookie = null;
		} else {
			cookie = session_name + "=" + sessid;
		}
	}

	/**
	 * 清除 session
	 */
	public static void clearSession() {
		cookie = null;
	}

	/**
	 * 发送请求：body 为 null 时用 GET，否则以 JSON POST
	 * 
	 * @return 响应内容 (also the body of an HTTP error status); null on a network failure
	 */
	public static String request(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// The cookie is read once into a local, so a concurrent clearSession cannot change it
			// between the check and its use.
			String c = cookie;
			if (c != null) {
				conn.setRequestProperty("Cookie", c);
			}
			if (body != null) {
				// Method and headers must be set before getOutputStream; HttpURLConnection rejects
				// changes once output has started.
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream os = conn.getOutputStream();
				os.write(body.getBytes("UTF-8"));
				os.close();
			}
			// For status 400 and above, the error body is returned as if it were a normal
			// response. getErrorStream can be null when there is no body.
			InputStream is = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (is == null) {
				return null;
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = is.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			is.close();
			// The response is always decoded as UTF-8, whatever charset the server declares.
			return bos.toString("UTF-8");
		} catch (IOException e) {
			System.out.println("http error " + url + " : " + e);
			return null;
		} finally {
			if (conn != null) {
				// The connection is released on both success and failure.
				conn.disconnect();
			}
		}
	}
}
