// Stand-in for the UpYun SDK's Uploader: the form upload goes to the stand-in server instead of
// UpYun, as a multipart POST of policy, signature and file to <Constant.URL>/upyun/<bucket>/.
// The reply {"code":200,"url":...} gives the saved path; another code is a refusal and throws
// UpYunException; no answer at all returns null.
package com.upyun.api;

import com.dorvalor.quyeba.tools.Constant;
import com.upyun.api.utils.UpYunException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class Uploader {
	private static final String BOUNDARY = "----upyun-form-boundary";

	public static String upload(String policy, String signature, String bucket, String filePath) throws UpYunException {
		File file = new File(filePath);
		if (!file.isFile()) {
			throw new UpYunException("no such file: " + filePath);
		}
		String reply;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(Constant.URL + "/upyun/" + bucket + "/").openConnection();
			conn.setDoOutput(true);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = conn.getOutputStream();
			write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"policy\"\r\n\r\n" + policy + "\r\n");
			write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"signature\"\r\n\r\n" + signature + "\r\n");
			write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + file.getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
			copy(new FileInputStream(file), out);
			write(out, "\r\n--" + BOUNDARY + "--\r\n");
			out.close();
			int status = conn.getResponseCode();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (in != null) {
				copy(in, body);
			}
			conn.disconnect();
			reply = body.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		try {
			JSONObject json = new JSONObject(reply);
			if (json.optInt("code") != 200) {
				throw new UpYunException(json.optInt("code") + " " + json.optString("message"));
			}
			return json.getString("url");
		} catch (JSONException e) {
			throw new UpYunException("bad reply: " + reply);
		}
	}

	private static void write(OutputStream out, String s) throws IOException {
		out.write(s.getBytes("UTF-8"));
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
	}
}
