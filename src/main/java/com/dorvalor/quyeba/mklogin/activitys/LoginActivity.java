/*
 * Entry screen. With a saved login, own or third-party, it restores the user into HCData and sets
 * the HTTP session. It then starts LoginThread3 and opens the home screen without showing a
 * layout. Otherwise it offers password login, Douban through DouBanLoginActivity, and Sina, QQ and
 * Renren through AuthActivity. Third-party returns save a token and set thirdPrefs and connector.
 * onResume then reads the token back and, if valid, runs Login4ThridThread. Message 10011 asks for
 * a nickname and registers through Register4ThridThread, and 1002 or 10022 go home.
 */
package com.dorvalor.quyeba.mklogin.activitys;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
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
import com.weibo.sdk.android.AuthActivity;

/**
 * 启动页：已登录直接进入首页，否则登录、注册或豆瓣、新浪微博、QQ、人人登录
 */
public class LoginActivity extends BaseTopBottomActivity implements View.OnClickListener {

	private EditText et_username, et_pwd;
	private ProgressDialog dialog;
	private BaseThread thread;
	// 从第三方登录页回来时用该帐号登录：其授权配置名和connector
	private String thirdPrefs, connector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Either kind of saved login skips the login screen.
		if (TokenManager.isLogin() || TokenManager.isThirdLogin()) {
			// 恢复保存的用户，登录社区后进入首页
			User user = TokenManager.readUser();
			HCData.user = user;
			HCData.uid = user.uid;
			HttpComm.setSession(user.sessid, user.session_name);
			// Started directly with no handler and no progress dialog, so its result never reaches
			// this screen.
			new LoginThread3(user.name, user.pwd).start();
			goHome();
			// Returns before setContentView, so the view fields stay null on this path.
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
		findViewById(R.id.btn_sina).setOnClickListener(this);
		findViewById(R.id.btn_qq).setOnClickListener(this);
		findViewById(R.id.btn_renren).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// For Douban, onClick sets thirdPrefs before the login page opens. For the others,
		// onActivityResult runs before onResume when the auth page closes. Either way the token is
		// read here.
		if (thirdPrefs != null) {
			TokenManager token = TokenManager.readAccessToken(this, thirdPrefs);
			// Cleared before the validity check, so an invalid token is checked only once and not
			// on every later resume.
			thirdPrefs = null;
			if (token.isSessionValid()) {
				// The provider uid goes into both id slots of the third-party JSON.
				HCData.cuid = token.uid;
				doThirdLogin(null);
			}
		}
	}

	/**
	 * 新浪微博、QQ、人人的登录页交回 token、有效期和 uid，保存后和豆瓣一样登录
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled auth leaves thirdPrefs unset, so onResume does nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		String token = data.getStringExtra("access_token"), expires = data.getStringExtra("expires_in"), uid = data.getStringExtra("uid");
		TokenManager keep = new TokenManager();
		// requestCode is the id of the button that started the auth page, and any id other than
		// Sina or QQ is treated as Renren.
		if (requestCode == R.id.btn_sina) {
			keep.TokenManager4Sina(token, expires, uid, this);
			thirdPrefs = TokenManager.sina_preferences_name;
			connector = TokenManager.sinaConnector;
		} else if (requestCode == R.id.btn_qq) {
			keep.TokenManager4QQ(token, expires, uid, this);
			thirdPrefs = TokenManager.qq_preferences_name;
			connector = TokenManager.qqConnector;
		} else {
			keep.TokenManager4RenRen(token, expires, uid, this);
			thirdPrefs = TokenManager.renren_preferences_name;
			connector = TokenManager.renrenConnector;
		}
	}

	/**
	 * 第三方登录，nickname为空时只登录，否则用该昵称绑定
	 */
	private void doThirdLogin(String nickname) {
		// Stops any earlier login thread before replacing the field, so only one login request
		// runs.
		stopRunThread(thread);
		if (nickname == null) {
			thread = new Login4ThridThread(JsonForSend.getThirdLoginJson(null, null, HCData.cuid, connector, HCData.cuid), handler, connector);
		} else {
			thread = new Register4ThridThread(JsonForSend.getThirdLoginJson(null, nickname, HCData.cuid, connector, HCData.cuid), handler);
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
			thirdPrefs = TokenManager.douban_preferences_name;
			connector = TokenManager.doubanConnector;
			startAct1(DouBanLoginActivity.class);
			break;
		case R.id.btn_sina:
		case R.id.btn_qq:
		case R.id.btn_renren:
			// The button's own text becomes the auth page title, and its id is the request code
			// used in onActivityResult.
			startActivityForResult(new Intent(this, AuthActivity.class).putExtra("title", ((Button) v).getText().toString()), v.getId());
			break;
		case R.id.btn_login:
			String name = et_username.getText().toString().trim();
			String pwd = et_pwd.getText().toString().trim();
			// Both fields are trimmed first, so whitespace-only input is rejected too.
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
	 * 第三方帐号未绑定时输入昵称
	 */
	private void askNickname() {
		final EditText et = new EditText(this);
		new AlertDialog.Builder(this).setTitle("请输入昵称").setView(et)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						// The trimmed nickname is passed on even when empty, which picks the
						// register branch.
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
				// msg.obj is shown as text; "" + turns a null into "null" instead of failing.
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
