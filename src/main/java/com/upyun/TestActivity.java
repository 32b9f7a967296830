/*
 * Form upload to UpYun. onCreate starts an AsyncTask that, off the main thread, builds a policy
 * for a timestamped save key, signs the policy joined to the API key with "&", and uploads a fixed
 * file from external storage. onPostExecute then shows a success or failure toast on the main
 * thread.
 */
package com.upyun;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.upyun.api.Uploader;
import com.upyun.api.utils.UpYunException;
import com.upyun.api.utils.UpYunUtils;

import java.io.File;

public class TestActivity extends Activity {

	private static final String BUCKET = "tnf-avatar";
	private static final String TEST_API_KEY = "YOUR_API_KEY";
	/**
	 * Computed once when the class loads, so every upload in this process shares one expiry: 50000
	 * seconds after that moment, in Unix seconds.
	 */
	private static final long EXPIRATION = System.currentTimeMillis() / 1000
			+ 50000; // 设置50000秒以后签名过期
	private static final String SOURCE_FILE = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +  "2222.jpg"; // sdcard目录下需要有2222.jpg这个文件

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new UploadTask().execute();
	}

	public class UploadTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Stays null when the upload throws UpYunException, which onPostExecute reports as a
			// failure.
			String result = null;
			try {
				String SAVE_KEY = File.separator + "test" + File.separator + System.currentTimeMillis() + ".jpg";
				
				// 生成带time的policy
				String policy = UpYunUtils.makePolicy(SAVE_KEY, EXPIRATION,BUCKET);

				// 根据表单api签名密钥对policy进行签名
				String signature = UpYunUtils
						.signature(policy + "&" + TEST_API_KEY);

				// 上传文件
				result = Uploader.upload(policy, signature, BUCKET, SOURCE_FILE);
			} catch (UpYunException e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (null != result) {
				Log.e("", "成功:" + result);
				Toast.makeText(getApplicationContext(), "成功", Toast.LENGTH_LONG)
						.show();
			} else {
				Toast.makeText(getApplicationContext(), "失败", Toast.LENGTH_LONG)
						.show();
			}
		}
	}

}
