/*
 * Drives the pop-up menu opened by the bottom bar's middle tab. Every registered click first hides
 * the overlay, then opens the chosen screen: check-in, scanning, chat, publishing or SOS. Scanning
 * opens a camera screen with the "scan" action. Clicks on the overlay itself, the cancel button or
 * the show button match no case, so they only hide the menu.
 */
package com.dorvalor.quyeba.mkbase.views;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.mkbase.activitys.BaseTopBottomActivity;
import com.dorvalor.quyeba.mkhome.activitys.SosActivity;
import com.dorvalor.quyeba.mkmiddle.activitys.ChatActivity;
import com.dorvalor.quyeba.mkmiddle.activitys.PublishActivity;
import com.dorvalor.quyeba.mkmiddle.activitys.QiandaoActivity;
import com.dorvalor.quyeba.mkmiddle.activitys.TestCamera;

/**
 * 底部中间按钮弹出的菜单 axure_base_include_pass：签到、扫描、消息、发布、求救
 */
public class MainPassView implements View.OnClickListener {
	// 遮罩层，默认隐藏
	public RelativeLayout rl;
	private BaseTopBottomActivity act;

	public MainPassView(View pass, BaseTopBottomActivity act) {
		this.act = act;
		rl = (RelativeLayout) pass.findViewById(R.id.axure_base_pass);
		int[] ids = { R.id.axure_base_pass, R.id.axure_base_pass_local, R.id.axure_base_pass_scanning, R.id.axure_base_pass_msg,
				R.id.axure_base_pass_publish, R.id.axure_base_pass_sos, R.id.axure_base_pass_cancelbtn, R.id.axure_base_pass_showbtn };
		for (int id : ids) {
			pass.findViewById(id).setOnClickListener(this);
		}
	}

	public void doShow() {
		rl.setVisibility(View.VISIBLE);
	}

	public void doDissmiss() {
		rl.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		doDissmiss();
		Intent intent = null;
		switch (v.getId()) {
		case R.id.axure_base_pass_local:
			intent = new Intent(act, QiandaoActivity.class);
			break;
		case R.id.axure_base_pass_scanning:
			intent = new Intent(act, TestCamera.class);
			intent.putExtra("action", "scan");
			// If a camera screen already exists in the task, the activities above it are closed
			// and it is brought back to the top instead of a copy being stacked.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			break;
		case R.id.axure_base_pass_msg:
			intent = new Intent(act, ChatActivity.class);
			break;
		case R.id.axure_base_pass_publish:
			intent = new Intent(act, PublishActivity.class);
			break;
		case R.id.axure_base_pass_sos:
			intent = new Intent(act, SosActivity.class);
			break;
		}
		if (intent != null) {
			act.startActivity(intent);
		}
	}
}
