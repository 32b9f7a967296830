/*
 * Uploads one local image to the UpYun bucket "tnf-pic". run builds a save key from the current
 * time, signs a policy for it with the API key, and uploads the file through Uploader. The
 * returned path is left in the public field string for callers to read. With a handler, the
 * outcome goes out as message 1114 on success, or 1113 on an UpYunException or on a null result
 * that again(3) does not take up.
 */
package com.dorvalor.quyeba.mkmiddle.threads;

import android.os.Handler;

import com.upyun.api.Uploader;
import com.upyun.api.utils.UpYunException;
import com.upyun.api.utils.UpYunUtils;
import com.dorvalor.quyeba.mkbase.threads.BaseThread;

import java.io.File;

/**
 * 上传图片：与 UpdateVolumeThread 相同，存入图片空间 (Constant.picURl)，string 为保存路径
 */
public class UpdateImgThread extends BaseThread {
	private  String TEST_API_KEY = "YOUR_UPYUN_API_KEY";
	private  String BUCKET = "tnf-pic";
	/**
	 * Fixed when the thread is built, not when it runs: the current time in Unix seconds plus
	 * 50000.
	 */
	private long EXPIRATION = System.currentTimeMillis() / 1000 + 50000;
	private String imgPath = "";
	public String string = null;

	/**
	 * Built without a handler; PublishStoryThread and UpdateBgImgThread2 call run() directly and
	 * read string afterwards.
	 */
	public UpdateImgThread(String imgPath) {
		this.imgPath = imgPath;
	}

	public UpdateImgThread(String imgPath, Handler handler) {
		super(handler);
		this.imgPath = imgPath;
	}

	@Override
	public void run() {
		try {
			// The key has the form /android/<milliseconds>.jpg where the separator is "/", so each
			// upload gets a new name.
			String SAVE_KEY = File.separator + "android" + File.separator + System.currentTimeMillis() + ".jpg";
			String policy = UpYunUtils.makePolicy(SAVE_KEY, EXPIRATION, BUCKET);
			String signature = UpYunUtils.signature(policy + "&" + TEST_API_KEY);

			string = Uploader.upload(policy, signature, BUCKET, imgPath);

		} catch (UpYunException e) {
			e.printStackTrace();
			sendEmptyMessage(1113);
			return;
		}
		if (string == null) {
			if (!again(3)) {
				sendEmptyMessage(1113);
			}
		} else
			sendEmptyMessage(1114);

	}
}
