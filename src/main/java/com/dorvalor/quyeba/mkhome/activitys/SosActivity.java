/*
 * Sends an emergency help request after the user confirms. The confirm dialog opens straight from
 * onCreate. Confirming builds a JSON request from the user and current location held in HCData and
 * runs SosThread behind a progress dialog. The handler closes that dialog and finishes the screen
 * only on 1094.
 */
package com.dorvalor.quyeba.mkhome.activitys;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.mkbase.activitys.BaseTopBottomActivity;
import com.dorvalor.quyeba.mkhome.threads.SosThread;
import com.dorvalor.quyeba.tools.HCData;
import com.dorvalor.quyeba.tools.JsonForSend;

/**
 * 紧急求助: after a confirmation, sends the user's position to the server.
 */
public class SosActivity extends BaseTopBottomActivity {

	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sos);
		doSetTop();
		topView.setValue(R.drawable.x_axure_base_top_back_selector, 0, "紧急求助");
		topView.leftBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("是否发送紧急求助？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						// Latitude and longitude are turned into strings by concatenating them
						// with "".
						dialog = createDialogWithThread("请稍等", "正在发送求助", new SosThread(JsonForSend.getSosJson(
								HCData.user.uid, HCData.user.name, HCData.curPoint.latituded + "",
								HCData.curPoint.longituded + "", HCData.curPoint.city), handler));
					}
				}).setNegativeButton("取消", null).show();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs for every message, including codes not handled below, so the progress dialog
			// never stays up.
			dismissDialog(dialog);
			if (msg.what == 1094) {
				showToast("求助信息已发送");
				finish();
			} else if (msg.what == 1095) {
				showToast("求助发送失败");
			} else if (msg.what == 101) {
				showTimeOutToast();
			}
		}
	};
}
