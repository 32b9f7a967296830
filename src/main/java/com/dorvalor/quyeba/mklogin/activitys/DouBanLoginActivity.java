/*
 * Signs a user in through DouBanUtils with an email, a password and, when the service asks for
 * one, a captcha. When the screen opens and whenever the captcha image is tapped, a background
 * thread asks whether a captcha is needed, stores the returned id in captcha_id and downloads the
 * image if that id is non-null. The login button checks the fields and runs the login on another
 * thread. Both threads report only through the handler, which updates the views on the main thread
 * and dismisses the progress dialog for every message.
 */
package com.dorvalor.quyeba.mklogin.activitys;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.mkbase.activitys.BaseTopBottomActivity;
import com.dorvalor.quyeba.tools.DouBanUtils;

public class DouBanLoginActivity extends BaseTopBottomActivity implements View.OnClickListener {

	private EditText et_email, et_password, et_captchaValue;
	private LinearLayout ll_captcha;
	private ImageView iv_captcha;
	private Button bt_cancle, bt_login;
	/**
	 * Written by the captcha thread and read by the login button and the login thread; null means
	 * no captcha is required, which is also its value until the first check returns.
	 */
	private String captcha_id = null;
	private ProgressDialog pd;
	/**
	 * Message codes shared by the worker threads and the handler; each run of a thread sends one
	 * of them.
	 */
	protected static final int NEED_CAPTCHA = 10;
	protected static final int NO_NEED_CAPTCHA = 11;
	protected static final int CAPTCHA_ERROR = 404;
	protected static final int LOGIN_SUCCESS = 200;
	protected static final int LOGIN_FAILE = 500;;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.axure_login_douban);
		setUpView();
		setListener();

	}

	public void setUpView() {
		et_email = (EditText) findViewById(R.id.et_email);
		et_password = (EditText) findViewById(R.id.et_password);
		et_captchaValue = (EditText) findViewById(R.id.et_captchaValue);
		ll_captcha = (LinearLayout) findViewById(R.id.ll_captcha);
		iv_captcha = (ImageView) findViewById(R.id.iv_captcha);
		bt_cancle = (Button) findViewById(R.id.btnExit);
		bt_login = (Button) findViewById(R.id.btnLogin);
		// 获取验证码的线程,并将验证码赋值给iv_captcha组件
		getCaptchaValue();

	}

	public void setListener() {
		bt_cancle.setOnClickListener(this);
		bt_login.setOnClickListener(this);
		iv_captcha.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_captcha:
			// 获取captcha_id和captcha验证码图片
			getCaptchaValue();
			break;
		case R.id.btnLogin:
			System.out.println("btnlogin");
			String email = et_email.getText().toString().trim();
			String password = et_password.getText().toString().trim();
			// The values are trimmed, so fields holding only spaces count as empty and no thread
			// is started.
			if (!"".equals(email) && !"".equals(password)) {
				if (captcha_id != null) {// 需要输入验证码
					String captchaValue = et_captchaValue.getText().toString()
							.trim();
					if (!"".equals(captchaValue)) {
						login(email, password, captchaValue);
					} else {
						Toast.makeText(this, "验证码不能为空", Toast.LENGTH_LONG).show();
					}

				} else {// 不需要输入验证码
					// Without a captcha id, an empty captcha value is passed to the login.
					login(email, password, "");
				}

			} else {
				Toast.makeText(this, "用户名或密码不能为空", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btnExit:
			finish();
			break;
		default:
			break;
		}
	}

	private void login(final String email, final String password,
			final String captchaValue) {
		new Thread() {
			public void run() {
				try {
					Log.i("LoginActivity-->loign()-->captcha_id", String.valueOf(captcha_id));
					Log.i("LoginActivity-->loign()-->email", email);
					Log.i("LoginActivity-->loign()-->captchaValue", captchaValue);
					// A false result and any thrown exception are both reported as LOGIN_FAILE.
					boolean falg = DouBanUtils.login(email, password,
							captchaValue, captcha_id, DouBanLoginActivity.this);
					Log.i("LoginActivity-->falg", falg + "");
					if (falg) {
						Message msg = Message.obtain();
						msg.what = LOGIN_SUCCESS;
						handler.sendMessage(msg);
					} else {
						Message msg = Message.obtain();
						msg.what = LOGIN_FAILE;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = Message.obtain();
					msg.what = LOGIN_FAILE;
					handler.sendMessage(msg);
				}

			}
		}.start();

	}

	/***
	 * 获取验证码,并将验证码的bitmap赋给iv_captcha
	 */
	public void getCaptchaValue() {
		// A new dialog is made on every fetch and kept in pd so the handler can dismiss it.
		pd = new ProgressDialog(this);
		pd.setMessage("正在获取验证码");
		pd.show();
		new Thread() {
			public void run() {
				try {
					captcha_id = DouBanUtils
							.isNeedCaptcha(getApplicationContext());						
					Log.i("LoginActivity-->captcha_id:", String.valueOf(captcha_id));
					if (captcha_id!=null) {//需要验证码
						String captchaurl = getResources().getString(R.string.captchaurl);
						// Example: for captcha_id "abc" the URL is the captchaurl resource
						// followed by "abc&size=s".
						String CaptchaImageUrl = captchaurl + captcha_id + "&"
								+ "size=s";
						Bitmap bitmap = DouBanUtils.getCaptchaImage(CaptchaImageUrl);
						Message msg = Message.obtain();
						msg.what = NEED_CAPTCHA;
						msg.obj = bitmap;
						handler.sendMessage(msg);
					}else {//不需要验证码
						Message msg = Message.obtain();
						msg.what = NO_NEED_CAPTCHA;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = Message.obtain();
					msg.what = CAPTCHA_ERROR;
					handler.sendMessage(msg);
				}

			};
		}.start();

	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// pd is the dialog from the latest captcha fetch; login results dismiss it too, since
			// login opens no dialog of its own.
			pd.dismiss();
			switch (msg.what) {
			case NEED_CAPTCHA:// 需要验证码
				Bitmap bitmap = (Bitmap) msg.obj;
				// The captcha row is visible only while a captcha is needed.
				ll_captcha.setVisibility(ImageView.VISIBLE);
				iv_captcha.setImageBitmap(bitmap);
				break;
			case NO_NEED_CAPTCHA:
				ll_captcha.setVisibility(ImageView.GONE);
				break;
			case CAPTCHA_ERROR:// 获取验证码出错
				Toast.makeText(getApplicationContext(), "查询验证码失败",
						Toast.LENGTH_LONG).show();
				break;
			case LOGIN_SUCCESS:
				Toast.makeText(getApplicationContext(), "登陆成功",
						Toast.LENGTH_LONG).show();
				// Success closes this screen, while failure leaves the form open for another try.
				finish();
				break;
			case LOGIN_FAILE:
				Toast.makeText(getApplicationContext(), "登陆失败",
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		};
	};

}
