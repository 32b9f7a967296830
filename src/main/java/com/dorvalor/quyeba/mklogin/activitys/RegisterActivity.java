/*
 * First registration step. It trims the email, nickname and password and stores them in HCData
 * fields for the next step, then opens CompleteInfoActivity. Nothing is checked here, so empty
 * fields pass on as empty strings.
 */
package com.dorvalor.quyeba.mklogin.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.mkbase.activitys.BaseTopBottomActivity;
import com.dorvalor.quyeba.tools.HCData;

/**
 * 注册第一步：邮箱、昵称、密码，下一步完善资料
 */
public class RegisterActivity extends BaseTopBottomActivity implements View.OnClickListener {

	private EditText et_email, et_username, et_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.axure_register);
		doSetTop();
		topView.setValue(R.drawable.x_axure_base_top_back_selector, R.drawable.axure_login_register_next_selector, "注册");
		topView.leftBtn.setOnClickListener(this);
		topView.rightBtn.setOnClickListener(this);
		et_email = (EditText) findViewById(R.id.et_email);
		et_username = (EditText) findViewById(R.id.et_username);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back finishes without touching HCData, so values from an earlier Next stay there.
		case R.id.axure_base_top_leftbtn:
			finish();
			break;
		case R.id.axure_base_top_rightbtn:
			String email = et_email.getText().toString().trim();
			String nickname = et_username.getText().toString().trim();
			String pwd = et_pwd.getText().toString().trim();
			// The values travel in static HCData fields, not in intent extras.
			HCData.email = email;
			HCData.nickname = nickname;
			HCData.pass = pwd;
			startAct1(CompleteInfoActivity.class);
			break;
		}
	}
}
