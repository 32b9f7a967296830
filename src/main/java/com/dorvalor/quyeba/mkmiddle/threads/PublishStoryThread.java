/*
 * Publishes a story in steps run one after another on a single thread: upload the optional image,
 * upload the optional audio, then post the story JSON with the resulting URLs. Each failed upload
 * ends the run with its own code, 1113 for the image and 1115 for the audio. The post is tried up
 * to three times and ends with 1111 on failure or 1112 on success. isStop is checked between
 * steps, so a stopped run sends nothing more.
 */
package com.dorvalor.quyeba.mkmiddle.threads;

import android.os.Handler;
import android.util.Log;

import com.dorvalor.quyeba.mkbase.threads.BaseThread;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.HCData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishStoryThread extends BaseThread {
	private String imgPath, volumePath, title, content;
	private int volumeTime;

	public PublishStoryThread(String title, String content, String imgPath, String volumePath, int volumeTime, Handler handler) {
		super(handler);
		this.title = title;
		this.imgPath = imgPath;
		this.volumePath = volumePath;
		this.volumeTime = volumeTime;
		this.content = content;
	}

	@Override
	public void run() {
		String imgUrl = null, volumeUrl = null;
		if (imgPath != null) {
			UpdateImgThread imgthread = new UpdateImgThread(imgPath);
			// run() is called rather than start(), so the upload blocks this thread and its string
			// field is set when the call returns.
			imgthread.run();
			if (imgthread.string == null) {
				sendEmptyMessage(1113);
				return;
			}
			imgUrl = imgthread.string;
		}
		if (isStop)
			return;
		if (volumePath != null) {
			UpdateVolumeThread volumeThread = new UpdateVolumeThread(volumePath);
			volumeThread.run();
			if (volumeThread.string == null) {
				sendEmptyMessage(1115);
				return;
			}
			volumeUrl = volumeThread.string;
			Log.e("发布的音频", "volumeUrl：" + volumeUrl);
		}
		if (isStop)
			return;
		JSONObject jobj = post(Constant.PublishURL, getSendJson(imgUrl, volumeUrl));
		// Starting at i=1 with i<3 allows two retries, so at most three posts, and the loop ends
		// as soon as one returns non-null.
		for (int i = 1; jobj == null && i < 3; i++) {
			if (isStop)
				return;
			jobj = post(Constant.PublishURL, getSendJson(imgUrl, volumeUrl));
		}
		if (jobj == null) {
			sendEmptyMessage(1111);
		} else {
			sendEmptyMessage(1112);
		}
	}

	/**
	 * Location and city come from the shared HCData.curPoint, so it must be set first. Voice
	 * fields are added only with an audio URL, and the image URL is wrapped in a one-element
	 * array.
	 */
	public JSONObject getSendJson(String imgUrl, String volumnUrl) {
		JSONObject json = new JSONObject();
		try {
			json.put("latitude", HCData.curPoint.latituded);
			json.put("longitude", HCData.curPoint.longituded);
			if (volumnUrl != null) {
				json.put("voice_length", volumeTime);
				json.put("voice_url", volumnUrl);
			}
			if (imgUrl != null) {
				JSONArray arr = new JSONArray();
				arr.put(imgUrl);
				json.put("image", arr);
			}
			json.put("destination", HCData.curPoint.city);
			json.put("title", title);
			json.put("body", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
