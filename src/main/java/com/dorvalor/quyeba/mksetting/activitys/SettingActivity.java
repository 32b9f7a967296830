/*
 * Settings screen. It shows the avatar and one check box per interest name in settingView.str,
 * saves the checked set locally and to the server on every toggle, uploads a new avatar through
 * MineActivity's picker helpers, and logs out. Feedback, about and logout clicks go to onClick,
 * and any other clicked view, the top back button, finishes the activity. Server replies reach
 * handler: 1077 and 1078 for the avatar upload, 1096 for logout and 101 for a timeout.
 */
package com.dorvalor.quyeba.mksetting.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.beans.Xingqu;
import com.dorvalor.quyeba.http.HttpComm;
import com.dorvalor.quyeba.mkbase.activitys.BaseTopBottomActivity;
import com.dorvalor.quyeba.mklogin.activitys.LoginActivity;
import com.dorvalor.quyeba.mklogin.third.keep.TokenManager;
import com.dorvalor.quyeba.mkmine.activitys.MineActivity;
import com.dorvalor.quyeba.mkmine.threads.UpdateHeadImgThread;
import com.dorvalor.quyeba.mksetting.threads.ActivityTypeThread;
import com.dorvalor.quyeba.mksetting.threads.LoginOutThread;
import com.dorvalor.quyeba.mksetting.views.SettingView;
import com.dorvalor.quyeba.tools.CloseMe;
import com.dorvalor.quyeba.tools.HCData;
import com.dorvalor.quyeba.tools.HeadSelectPop;
import com.dorvalor.quyeba.tools.JsonForSend;
import com.dorvalor.quyeba.tools.XmppUtil;

import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置：avatar, interests (saved on each toggle), feedback, about, log out.
 */
public class SettingActivity extends BaseTopBottomActivity implements HeadSelectPop.HeadPicListener,
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private SettingView settingView;
	private ProgressDialog dialog;
	private ActivityTypeThread typeThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.axure_setting);
		settingView = new SettingView(findViewById(R.id.axure_setting), this);
		doSetTop();
		topView.setValue(R.drawable.x_axure_base_top_back_selector, 0, "设置");
		topView.leftBtn.setOnClickListener(this);
		settingView.yjfkRl.setOnClickListener(this);
		settingView.gywmRl.setOnClickListener(this);
		settingView.btn_loginout.setOnClickListener(this);
		HCData.user.setCoverDown(settingView.touxiang, R.drawable.axure_default_tximg, 0);
		for (int i = 0; i < settingView.str.length; i++) {
			CheckBox box = settingView.hobbys.get(i).iv_icon;
			// A box starts checked when the user's xqSet holds an Xingqu with that pname. The
			// listener is attached after setChecked, so setting the first state triggers no save.
			box.setChecked(xingqu(HCData.user.xqSet, settingView.str[i]) != null);
			box.setOnCheckedChangeListener(this);
		}
	}

	/**
	 * Returns the first element whose pname equals the given name. A null set, null entries or no
	 * match give null; pname itself must not be null.
	 */
	private static Xingqu xingqu(Iterable<Xingqu> set, String pname) {
		if (set != null) {
			for (Xingqu xq : set) {
				if (xq != null && pname.equals(xq.pname)) {
					return xq;
				}
			}
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		if (v == settingView.yjfkRl) {
			startActivity(new Intent(this, YJFKActivity.class));
		} else if (v == settingView.gywmRl) {
			startActivity(new Intent(this, GywmActivity.class));
		} else if (v == settingView.btn_loginout) {
			// The dialog stays up until 1096 or a 101 timeout dismisses it.
			dialog = createDialogWithThread("请稍等", "正在退出", new LoginOutThread(
					JsonForSend.getUidJson(HCData.user.uid), handler));
		} else {
			// The only other view registered here is the top left button.
			finish();
		}
	}

	/** Saves the checked interests at each toggle. */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Rebuilds the whole set from every box rather than adding or removing the toggled one.
		// Each checked name is looked up among HCData.xqMap's values, and a name not found there
		// adds null to the set.
		HashSet<Xingqu> set = new HashSet<Xingqu>();
		for (int i = 0; i < settingView.str.length; i++) {
			if (settingView.hobbys.get(i).iv_icon.isChecked()) {
				set.add(xingqu(HCData.xqMap.values(), settingView.str[i]));
			}
		}
		HCData.user.xqSet = set;
		// Stores the updated user with the current login state before the server call starts.
		TokenManager.keppUser(HCData.user, TokenManager.isLogin());
		JSONObject json = new JSONObject();
		try {
			json.put("activity_type", HCData.user.getXQJarr());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Any earlier save thread is passed to stopRunThread before the newest set is sent.
		stopRunThread(typeThread);
		typeThread = new ActivityTypeThread(json, handler);
		startThread(typeThread);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				dismissDialog(dialog);
				showTimeOutToast();
				break;
			case 1077:
				dismissDialog(dialog);
				// Redraws the avatar from HCData.user after a successful upload.
				HCData.user.setCoverDown(settingView.touxiang, R.drawable.axure_default_tximg, 0);
				break;
			case 1078:
				dismissDialog(dialog);
				showToast("头像上传失败");
				break;
			case 1096:// 退出登录：清除保存的登录、会话和聊天连接，回到登录页
				dismissDialog(dialog);
				// Saved login, HTTP session and chat connection are cleared before the login
				// screen starts and CloseMe finishes the registered activities.
				TokenManager.clearALl(SettingActivity.this);
				HttpComm.clearSession();
				XmppUtil.closeXmppConnection();
				startActivity(new Intent(SettingActivity.this, LoginActivity.class));
				CloseMe.close();
				break;
			}
		}
	};

	public void userAlbum() {
		MineActivity.pick(this, true);
	}

	public void takePic() {
		MineActivity.pick(this, false);
	}

	public void deletePic() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Uses the same picker result as MineActivity, but always uploads to the avatar here.
		String path = MineActivity.picked(this, requestCode, resultCode, data);
		if (path != null) {
			dialog = createDialogWithThread("请稍等", "正在上传头像", new UpdateHeadImgThread(path, handler));
		}
	}
}
