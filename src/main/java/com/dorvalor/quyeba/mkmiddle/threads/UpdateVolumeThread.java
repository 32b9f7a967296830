/*
 * Uploads a local audio file to an UpYun bucket. It builds a policy for a time-stamped .mp3 key,
 * signs it with the key field and stores the upload's return value in string. PublishStoryThread
 * reads that field after calling run(). The thread also sends 1116 on success and 1115 on failure.
 */
package com.dorvalor.quyeba.mkmiddle.threads;

import android.os.Handler;

import com.upyun.api.Uploader;
import com.upyun.api.utils.UpYunException;
import com.upyun.api.utils.UpYunUtils;
import com.dorvalor.quyeba.mkbase.threads.BaseThread;

import java.io.File;

public class UpdateVolumeThread extends BaseThread {
	private  String TEST_API_KEY = "YOUR_UPYUN_API_KEY";
	private  String BUCKET = "tnf-file";
	/**
	 * Set once at construction, in seconds: with currentTimeMillis at 2,000,000 this is 2,000 +
	 * 50,000 = 52,000.
	 */
	private long EXPIRATION = System.currentTimeMillis() / 1000 + 50000;
	private String fileUrl = "";
	public String string = null;
	public UpdateVolumeThread(String fileUrl) {
		this.fileUrl = fileUrl;
	}
		
	public UpdateVolumeThread(String fileUrl, Handler handler) {
		super(handler);
		this.fileUrl = fileUrl;
	}

	@Override
	public void run() {
		try {

			// The key comes from the current time, for example /android/123456.mp3 at 123456 ms,
			// so each upload gets a new name.
			String SAVE_KEY = File.separator + "android" + File.separator + System.currentTimeMillis() + ".mp3";
			String policy = UpYunUtils.makePolicy(SAVE_KEY, EXPIRATION, BUCKET);
			String signature = UpYunUtils.signature(policy + "&" + TEST_API_KEY);

			string = Uploader.upload(policy, signature, BUCKET, fileUrl);

		} catch (UpYunException e) {
			e.printStackTrace();
			// An upload exception is a failure too: string stays null and 1115 goes out.
			sendEmptyMessage(1115);
			return;
		}
		if (string == null) {
			if (!again(3)) {
				sendEmptyMessage(1115);
			}
		} else
			sendEmptyMessage(1116);

	}
}
