package com.dorvalor.quyeba.mklogin.activitys;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.beans.User;
import com.dorvalor.quyeba.http.HttpComm;
import com.dorvalor.quyeba.mkbase.activitys.BaseTopBottomActivity;
import com.dorvalor.quyeba.mkbase.threads.BaseThread;
import com.dorvalor.quyeba.mkhome.activitys.HomeActivity;
import com.dorvalor.quyeba.mklogin.third.keep.TokenManager;
import com.dorvalor.quyeba.mklogin.threads.Login4ThridThread;
import com.dorvalor.quyeba.mklogin.threads.LoginThread;
import com.dorvalor.quyeba.mklogin.threads.LoginThread3;
import com.dorvalor.quyeba.mklogin.threads.Register4ThridThread;
import com.dorvalor.quyeba.tools.HCData;
import com.dorvalor.quyeba.tools.JsonForSend;

/**
 * 启动页：已登录直接进入首页，否则登录、注册或豆瓣登录
 */
public class LoginActivity extends BaseTopBottomActivity implements View.OnClickListener {

	private EditText et_username, et_pwd;
	private ProgressDialog dialog;
	private BaseThread thread;
	// 从豆瓣登录页回来时用豆瓣帐号登录
	private boolean doubanFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (TokenManager.isLogin() || TokenManager.isThirdLogin()) {
			// 恢复保存的用户，登录社区后进入首页
			User user = TokenManager.readUser();
			HCData.user = user;
			HCData.uid = user.uid;
			HttpComm.setSession(user.sessid, user.session_name);
			new LoginThread3(user.name, user.pwd).start();
			goHome();
			return;
		}
		setContentView(R.layout.axure_login);
		doSetTop();
		topView.setValue(0, R.drawable.axure_login_register_selector, "登录");
		topView.rightBtn.setOnClickListener(this);
		et_username = (EditText) findViewById(R.id.et_username);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.btn_douban).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (doubanFlag) {
			doubanFlag = false;
			TokenManager token = TokenManager.readAccessToken(this, TokenManager.douban_preferences_name);
			if (token.isSessionValid()) {
				HCData.cuid = token.uid;
				doThirdLogin(null);
			}
		}
	}

	/**
	 * 第三方登录，nickname为空时只登录，否则用该昵称绑定
	 */
	private void doThirdLogin(String nickname) {
		stopRunThread(thread);
		if (nickname == null) {
			thread = new Login4ThridThread(JsonForSend.getThirdLoginJson(null, null, HCData.cuid, TokenManager.doubanConnector, HCData.cuid), handler,
					TokenManager.doubanConnector);
		} else {
			thread = new Register4ThridThread(JsonForSend.getThirdLoginJson(null, nickname, HCData.cuid, TokenManager.doubanConnector, HCData.cuid), handler);
		}
		dialog = createDialogWithThread("请稍等", "正在登录", thread);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.axure_base_top_rightbtn:
			startAct1(RegisterActivity.class);
			break;
		case R.id.btn_douban:
			doubanFlag = true;
			startAct1(DouBanLoginActivity.class);
			break;
		case R.id.btn_login:
			String name = et_username.getText().toString().trim();
			String pwd = et_pwd.getText().toString().trim();
			if ("".equals(name) || "".equals(pwd)) {
				showToast("用户名或密码不能为空");
				return;
			}
			stopRunThread(thread);
			thread = new LoginThread(JsonForSend.getLoginJson(name, pwd), handler);
			dialog = createDialogWithThread("请稍等", "正在登录", thread);
			break;
		}
	}

	private void goHome() {
		startAct1(HomeActivity.class);
		finish();
	}

	/**
	 * 豆瓣帐号未绑定时输入昵称
	 */
	private void askNickname() {
		final EditText et = new EditText(this);
		new AlertDialog.Builder(this).setTitle("请输入昵称").setView(et)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						doThirdLogin(et.getText().toString().trim());
					}
				}).setNegativeButton("取消", null).show();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				dismissDialog(dialog);
				showTimeOutToast();
				break;
			case 1001:
			case 1011:
				dismissDialog(dialog);
				showToast("" + msg.obj);
				break;
			case 10011:
				dismissDialog(dialog);
				askNickname();
				break;
			case 1002:
			case 10022:
				dismissDialog(dialog);
				goHome();
				break;
			}
		}
	};
}
