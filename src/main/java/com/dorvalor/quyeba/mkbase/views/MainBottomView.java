/*
 * Wires the shared bottom navigation bar of a page. Each tab starts its activity, the middle tab
 * toggles the MainPassView menu, and the unread badge opens the message center. The radio group
 * always shows the tab of the page that owns the bar, set through checkBtn, and every click resets
 * the group to that tab. The badge count is read from TableMessage for the logged-in user. It
 * refreshes whenever checkBtn runs, and on each "qyb.message" broadcast after initReceiver.
 * unregisterReceiver must be called before the activity is destroyed.
 */
package com.dorvalor.quyeba.mkbase.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.db.TableMessage;
import com.dorvalor.quyeba.mkbase.activitys.BaseTopBottomActivity;
import com.dorvalor.quyeba.mkhome.activitys.HomeActivity;
import com.dorvalor.quyeba.mkmine.activitys.MessageCenterActivity;
import com.dorvalor.quyeba.mkmine.activitys.MineActivity;
import com.dorvalor.quyeba.mknearby.activitys.NearByActivity;
import com.dorvalor.quyeba.mkshop.activity.ShopActivity;
import com.dorvalor.quyeba.tools.HCData;

/**
 * 底部导航 axure_base_include_bottom：首页、附近、中间菜单、商城、我的，以及未读消息数
 */
public class MainBottomView implements View.OnClickListener {
	public RadioButton indexbtn, nearbtn, middlebtn, shopbtn, minebtn;
	public MainPassView passView;
	public RelativeLayout rl_message_unread;
	public TextView tv_message_unread_number;
	private RadioGroup radioGroup;
	private BaseTopBottomActivity act;
	// 当前页面的按钮
	private int checkedId = -1;
	private BroadcastReceiver receiver;
	private TableMessage tableMessage;

	public MainBottomView(View bottom, MainPassView passView, BaseTopBottomActivity act) {
		this.passView = passView;
		this.act = act;
		radioGroup = (RadioGroup) bottom.findViewById(R.id.axure_base_bottom_radioGroup);
		indexbtn = (RadioButton) bottom.findViewById(R.id.axure_base_bottom_indexbtn);
		nearbtn = (RadioButton) bottom.findViewById(R.id.axure_base_bottom_nearbtn);
		middlebtn = (RadioButton) bottom.findViewById(R.id.axure_base_bottom_middlebtn);
		shopbtn = (RadioButton) bottom.findViewById(R.id.axure_base_bottom_shopbtn);
		minebtn = (RadioButton) bottom.findViewById(R.id.axure_base_bottom_minebtn);
		rl_message_unread = (RelativeLayout) bottom.findViewById(R.id.rl_message_unread);
		tv_message_unread_number = (TextView) bottom.findViewById(R.id.tv_message_unread_number);
		indexbtn.setOnClickListener(this);
		nearbtn.setOnClickListener(this);
		middlebtn.setOnClickListener(this);
		shopbtn.setOnClickListener(this);
		minebtn.setOnClickListener(this);
		rl_message_unread.setOnClickListener(this);
	}

	/**
	 * 标记当前页面的按钮，不跳转；页面回到前台时刷新未读数
	 */
	public void checkBtn(RadioButton btn) {
		checkedId = btn.getId();
		radioGroup.check(checkedId);
		showUnread();
	}

	@Override
	public void onClick(View v) {
		Class<?> cls = null;
		switch (v.getId()) {
		case R.id.axure_base_bottom_indexbtn:
			cls = HomeActivity.class;
			break;
		case R.id.axure_base_bottom_nearbtn:
			cls = NearByActivity.class;
			break;
		// The middle tab sets no class, so it only shows or hides the menu and the current page
		// stays.
		case R.id.axure_base_bottom_middlebtn:
			if (passView.rl.getVisibility() == View.VISIBLE) {
				passView.doDissmiss();
			} else {
				passView.doShow();
			}
			break;
		case R.id.axure_base_bottom_shopbtn:
			cls = ShopActivity.class;
			break;
		case R.id.axure_base_bottom_minebtn:
			cls = MineActivity.class;
			break;
		case R.id.rl_message_unread:
			cls = MessageCenterActivity.class;
			break;
		}
		// 新页面自己标记按钮，这里保持当前页面的标记
		radioGroup.check(checkedId);
		// Nothing is started when the pressed tab belongs to the current page's own class.
		// REORDER_TO_FRONT brings an activity that is already running forward instead of stacking
		// a second copy.
		if (cls != null && !cls.isInstance(act)) {
			Intent intent = new Intent(act, cls);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			act.startActivity(intent);
		}
	}

	/**
	 * 监听新消息，刷新未读数
	 */
	public void initReceiver() {
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				showUnread();
			}
		};
		// NOT_EXPORTED limits the receiver to broadcasts from this app. The count is also
		// refreshed right away, so the badge is correct before any broadcast arrives.
		act.registerReceiver(receiver, new IntentFilter("qyb.message"), Context.RECEIVER_NOT_EXPORTED);
		showUnread();
	}

	private void showUnread() {
		// Without a logged-in user there is no name to count by, so the badge keeps whatever state
		// it had.
		if (HCData.user == null) {
			return;
		}
		// The TableMessage is created once and reused. open() returns at once on later calls, so
		// each refresh costs just one count query.
		if (tableMessage == null) {
			tableMessage = new TableMessage(act);
		}
		tableMessage.open();
		int n = tableMessage.queryUnread(HCData.user.name);
		// A count of 0 hides the badge completely; otherwise it shows the number, for example "3"
		// for three unread messages.
		if (n > 0) {
			rl_message_unread.setVisibility(View.VISIBLE);
			tv_message_unread_number.setText(n + "");
		} else {
			rl_message_unread.setVisibility(View.GONE);
		}
	}

	public void unregisterReceiver() {
		// The null check and the reset make a second call, or a call without initReceiver, do
		// nothing instead of throwing.
		if (receiver != null) {
			act.unregisterReceiver(receiver);
			receiver = null;
		}
	}
}
