/*
 * Adds shared top and bottom bars to BaseActivity. A subclass calls doSetTopDown after its layout
 * is set, because both halves look their views up with findViewById. The bottom bar gets a pass
 * view and registers a receiver, which onDestroy unregisters. doback asks the user to confirm,
 * then ends the token, the XMPP connection, every activity and the cache.
 */
package com.dorvalor.quyeba.mkbase.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.mkbase.views.MainBottomView;
import com.dorvalor.quyeba.mkbase.views.MainPassView;
import com.dorvalor.quyeba.mkbase.views.MainTopView;
import com.dorvalor.quyeba.mklogin.third.keep.TokenManager;
import com.dorvalor.quyeba.tools.CloseMe;
import com.dorvalor.quyeba.tools.HCData;
import com.dorvalor.quyeba.tools.XmppUtil;

public class BaseTopBottomActivity extends BaseActivity {
	// 自定义上下view
	public MainTopView topView;
	public MainBottomView bottomView;
	
	/**
	 * 构建上下
	 */
	public void doSetTopDown(){
		doSetTop();
		doSetDown();
	}
	
	public void doSetTop(){
		View top = findViewById(R.id.axure_base_top);
		// If the layout has no top view, topView stays null.
		if(top!=null)topView = new MainTopView(top, this);
	}

	public void doSetDown(){
		// 底部导航
		View down = findViewById(R.id.axure_base_bottom);
		if(down!=null){
			// The pass view is looked up without a null check, unlike the bottom view.
			MainPassView passView = new MainPassView(findViewById(R.id.axure_base_pass1), BaseTopBottomActivity.this);
			bottomView = new MainBottomView(down, passView, BaseTopBottomActivity.this);
			bottomView.initReceiver();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// bottomView exists only when doSetDown found the bottom view, so only then is there a
		// receiver to unregister.
		if (bottomView != null) {
			bottomView.unregisterReceiver();
		}
	}

	/**
	 * 退出
	 */
	public void doback() {
		new AlertDialog.Builder(this)
				.setTitle("温馨提示").setMessage("是否退出去野吧？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						TokenManager.keepLastCit();
						// 断开社区
						XmppUtil.closeXmppConnection();
						// 关闭所有activty
						CloseMe.close();
						//清空缓存
						HCData.clearAll();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Cancel only closes the dialog and leaves the app running.
						return;
					}
				}).show();
	}

}
