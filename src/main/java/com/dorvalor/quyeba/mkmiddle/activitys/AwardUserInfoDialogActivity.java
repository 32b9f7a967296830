/*
 * Collects contact details for claiming an award, checks that every field is filled, and submits
 * them with AwardUserInfoThread behind a progress dialog. The award id comes from the intent extra
 * awardid, and the user id comes from HCData.user, which must already be set. The thread answers
 * through handler: 1105 shows a success toast and closes the screen, 1106 shows the server's error
 * text and leaves the form open, and 101 shows a timeout toast.
 */
package com.dorvalor.quyeba.mkmiddle.activitys;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.mkbase.activitys.BaseTopBottomActivity;
import com.dorvalor.quyeba.mkmiddle.threads.AwardUserInfoThread;
import com.dorvalor.quyeba.tools.HCData;
import com.dorvalor.quyeba.tools.JsonForSend;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 领项时填写的资料
 */
public class AwardUserInfoDialogActivity extends BaseTopBottomActivity {
	private Button btn_ok, btn_cancle, btn_close;

	private EditText et_real_name, et_phone, et_baom_email, et_baom_remark;
	private String realname, phone, baomemail, baomremark;

	private ProgressDialog dialog;

	private int gender = 1;

	private AwardUserInfoThread thread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.awarduserinfo);

		et_phone = (EditText) findViewById(R.id.et_phone);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_cancle = (Button) findViewById(R.id.btn_cancle);
		btn_close = (Button) findViewById(R.id.btn_close);
		et_real_name = (EditText) findViewById(R.id.et_real_name);
		et_baom_email = (EditText) findViewById(R.id.et_baom_email);
		et_baom_remark = (EditText) findViewById(R.id.et_baom_remark);

		// 确定按钮
		et_phone.setInputType(InputType.TYPE_CLASS_NUMBER);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phone = et_phone.getText().toString().trim();
				realname = et_real_name.getText().toString().trim();
				baomemail = et_baom_email.getText().toString().trim();
				baomremark = et_baom_remark.getText().toString().trim();

				// Fields are checked in the order phone, name, et_baom_remark, et_baom_email; the
				// first empty one shows its prompt and nothing is sent. Text is trimmed first, so
				// input made only of spaces counts as empty.
				if (phone == null || "".equals(phone)) {
					showToast("请您填写电话号码。");
				} else if (realname == null || "".equals(realname)) {
					showToast("请您填写真实姓名。");
				} else if (baomremark == null || "".equals(baomremark)) {
					showToast("请您填写地址。");
				} else if (baomemail == null || "".equals(baomemail)) {
					showToast("请您填写邮编。");
				} else {
					initBaoMingThread(); // 加载数据，上传数据
				}
			}

		});

		// 取消按钮
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 关闭按钮
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Maps the form to request keys: the et_baom_email value is sent as zip and the et_baom_remark
	 * value as address, matching the prompts used in validation. The previous thread is passed to
	 * stopRunThread before the field is replaced. The dialog is kept so each handler branch can
	 * dismiss it.
	 */
	private void initBaoMingThread() {
		HashMap<String, String> jsonhash = new HashMap<String, String>();
		jsonhash.put("tel", phone);
		jsonhash.put("name", realname);
		jsonhash.put("zip", baomemail);
		jsonhash.put("address", baomremark);
		jsonhash.put("uid", HCData.user.uid);
		JSONObject sendJson = JsonForSend.getAwardUserInfoJson(getIntent().getStringExtra("awardid"), jsonhash);
		this.stopRunThread(thread);
		thread = new AwardUserInfoThread(sendJson, handler);
		dialog = this.createDialogWithThread("请稍等", "正在加载数据", thread);
	}

	/**
	 * The Handler is built with no Looper while the activity is constructed, so it binds to that
	 * thread's looper and handles the worker's messages there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				dismissDialog(dialog);
				showTimeOutToast();
				break;
			case 1105: // 上传用户信息成功
				showToast("资料提交成功");
				dismissDialog(dialog);
				finish();
				break;
			case 1106: // 上传用户信息失败
				dismissDialog(dialog);
				// 1106 must carry the error text as a String in msg.obj, or this cast throws.
				String errmsg = (String) msg.obj;
				showToast(errmsg);
				break;
			default:
				break;
			}
		};
	};

}
