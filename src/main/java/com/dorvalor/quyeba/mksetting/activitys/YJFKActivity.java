/*
 * Lets the user type text and send it with the top bar's right button. Each tap hands the earlier
 * YJFKThread to stopRunThread, builds a new one with the current text and keeps the progress
 * dialog returned by createDialogWithThread. yjfkhandler then receives the thread's result code on
 * the main thread, closes that dialog and shows a toast.
 */
package com.dorvalor.quyeba.mksetting.activitys;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.mkbase.activitys.BaseTopBottomActivity;
import com.dorvalor.quyeba.mksetting.threads.YJFKThread;

public class YJFKActivity extends BaseTopBottomActivity {
	private EditText yjfket;
	/**
	 * Each known code first dismisses the current dialog: 101 comes from a failed post, 1080 from
	 * a status of 200 and 1081 from any other status. Unknown codes are ignored and leave the
	 * dialog open.
	 */
	private Handler yjfkhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				dismissDialog(dialog);
				Toast.makeText(YJFKActivity.this, "网络出错", Toast.LENGTH_SHORT).show();
				break;
			case 1080:
				dismissDialog(dialog);
				Toast.makeText(YJFKActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
				break;
			case 1081:
				dismissDialog(dialog);
				Toast.makeText(YJFKActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};
	private YJFKThread thread;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.axure_setting_yjfk);
		yjfket = (EditText) findViewById(R.id.axure_setting_yjfk_et);
		doSetTop();
		topView.setValue(R.drawable.x_axure_base_top_back_selector, R.drawable.x_axure_setting_top_send_selector,
				"意见反馈");
		topView.leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		topView.rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The old thread is passed to stopRunThread before the field is replaced, since
				// the reference to it is lost afterwards.
				stopRunThread(thread);
				thread = new YJFKThread(yjfkhandler, yjfket.getText().toString());
				dialog = createDialogWithThread("温馨提示", "正在发送意见", thread);
			}
		});
	}
}
