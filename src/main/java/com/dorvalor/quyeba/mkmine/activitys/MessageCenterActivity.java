/*
 * Builds the inbox by reading the current user's stored messages from TableMessage and folding
 * them into one InboxMsg per conversation partner. These rows are sorted by time, shown through
 * MessageCenterAdapter, and head image downloads are then started for them. The list is built in
 * onCreate and rebuilt whenever a "qyb.message" broadcast arrives, which MsgBroadCastReceiver
 * turns into handler message 1333. onResume refreshes the unread badge on the bottom bar. Tapping
 * a row opens ChatDetailsActivity for that partner.
 */
package com.dorvalor.quyeba.mkmine.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.beans.InboxMsg;
import com.dorvalor.quyeba.beans.MessageBean;
import com.dorvalor.quyeba.beans.User;
import com.dorvalor.quyeba.beans.home.ChatQunZuBean;
import com.dorvalor.quyeba.db.TableMessage;
import com.dorvalor.quyeba.mkbase.activitys.BaseTopBottomActivity;
import com.dorvalor.quyeba.mkmiddle.activitys.ChatDetailsActivity;
import com.dorvalor.quyeba.mkmine.adapters.MessageCenterAdapter;
import com.dorvalor.quyeba.tools.HCData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Vector;

public class MessageCenterActivity extends BaseTopBottomActivity implements
		AdapterView.OnItemClickListener {

	private ListView lv_message;
	private MessageCenterAdapter centerAdapter;
	/**
	 * The adapter is built over this Vector, so doSetMessageList clears and refills it in place
	 * instead of assigning a new one.
	 */
	private Vector<InboxMsg> boxlist = new Vector<InboxMsg>();

	private TableMessage tableMessage;
	private Vector<ChatQunZuBean> qunzuBeans;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 1333 comes from MsgBroadCastReceiver, so the rebuild runs through this handler
			// rather than inside onReceive.
			case 1333:
				doSetMessageList();
				break;

			case 102:
				if (centerAdapter != null)
					centerAdapter.notifyDataSetChanged();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.axure_mine_message);
		doSetTopDown();
		tableMessage = new TableMessage(this);
		tableMessage.open();
		topView.setValue(R.drawable.x_axure_base_top_back_selector, 0, "通讯录");

		findViews();
		initData();
		setListener();
		// Registered here and unregistered in onDestroy; RECEIVER_NOT_EXPORTED limits it to
		// broadcasts from this app.
		registerReceiver(receiver, new IntentFilter("qyb.message"), RECEIVER_NOT_EXPORTED);
	}

	private MsgBroadCastReceiver receiver = new MsgBroadCastReceiver();

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private int unReadNumber = 0;

	@Override
	protected void onResume() {
		super.onResume();
		getUnReadMessage();
	}

	/**
	 * Reopens the table, creating it first if it is null, then shows the unread count in the badge
	 * or hides the badge when the count is zero or less.
	 */
	private void getUnReadMessage() {
		if (tableMessage != null) {
			tableMessage.open();
		} else {
			tableMessage = new TableMessage(this);
			tableMessage.open();
		}

		unReadNumber = tableMessage.queryUnread(HCData.user.name);
		System.out.println("unReadNumber === " + unReadNumber);
		if (unReadNumber > 0) {
			bottomView.rl_message_unread.setVisibility(View.VISIBLE);
			bottomView.tv_message_unread_number.setText(unReadNumber + "");
		} else {
			bottomView.rl_message_unread.setVisibility(View.GONE);
		}
	}

	private void setListener() {
		lv_message.setOnItemClickListener(this);

		topView.leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
	}

	private void initData() {
		centerAdapter = new MessageCenterAdapter(handler, boxlist);
		lv_message.setAdapter(centerAdapter);
		doSetMessageList();
	}

	private void findViews() {
		lv_message = (ListView) findViewById(R.id.lv_message);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, ChatDetailsActivity.class);
		// position indexes boxlist, the same list the adapter shows; the User sent has its name
		// set to the partner uid as well.
		InboxMsg msg = boxlist.get(position);
		User userFriends = new User();
		userFriends.name = msg.getUid();
		userFriends.touxiangURL = msg.getFriendsHeadUrl();
		userFriends.uid = msg.getUid();
		intent.putExtra("user", userFriends);

		startActivity(intent);
	}

	private void doSetMessageList() {
		ArrayList<MessageBean> msglist = tableMessage
				.queryAll(HCData.user.name);
		if (msglist != null) {
			HashMap<String, InboxMsg> map = new HashMap<String, InboxMsg>();
			 Vector<InboxMsg> list = new Vector<InboxMsg>();
			for (int i = 0; i < msglist.size(); i++) {
				MessageBean msg = msglist.get(i);
				// 根据发送/接收携带ID区分
				String equalId = msg.getSenderId();
				if (msg.getWay() == 2)
					equalId = msg.getReceiveId();
				Log.e("equalId", "equalId:" + equalId);

				// Messages whose partner id equals the user's own name get no row.
				if (!equalId.equals(HCData.user.name)) {
					if (map.containsKey(equalId)) {
						// For a known partner, each later message in query order overwrites ctype,
						// last text, time and head URL, so the row shows the last message that
						// queryAll returned.
						InboxMsg in = map.get(equalId);
						in.setCtype(msg.getCtype());
						in.setLastMsg(msg.getContent());
						in.setTime(msg.getDate());
						in.addMessageBean(msg);
						in.setFriendsHeadUrl(msg.getFriendsHeadUrl());
						System.out.println(" in  ctype == " + in.getCtype()
								+ "uid == " + in.getUid()
								+ "friends head url == "
								+ in.getFriendsHeadUrl());

					} else {
						InboxMsg in = new InboxMsg();
						in.setUid(equalId);
						// Takes the name from the same side as equalId: the receiver name for way
						// 2, otherwise the sender name.
						in.setName(msg.getSenderName());
						// 收信或发信对应Name
						if (msg.getWay() == 2)
							in.setName(msg.getReceiveName());
						in.setLastMsg(msg.getContent());
						in.setTime(msg.getDate());
						in.setMsglist(new ArrayList<MessageBean>());
						in.addMessageBean(msg);
						in.setFriendsHeadUrl(msg.getFriendsHeadUrl());
						in.setCtype(msg.getCtype());
						System.out.println("msg ctype == " + msg.getCtype()
								+ "uid == " + in.getUid()
								+ "msg  friends head url == "
								+ msg.getFriendsHeadUrl());

						list.add(in);
						map.put(equalId, in);
					}
				}

			}

			boxlist.clear();
			boxlist.addAll(list);
			// Sorts ascending by time, so the oldest conversation comes first.
			Collections.sort(boxlist, new InboxMsgComparator());

			centerAdapter.notifyDataSetChanged();

			// download head images
			doDownImg(boxlist, handler);
		}
	}

	public class MsgBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("收到广播", "收到广播 消息中心");
			Message msg = handler.obtainMessage();
			msg.what = 1333;
			handler.sendMessage(msg);
		}

	}

	/**
	 * Orders rows by getTime ascending; for times 5 and 3, compare returns 1, so the row with time
	 * 3 comes first, and equal times return 0.
	 */
	public class InboxMsgComparator implements Comparator<InboxMsg> {
		public int compare(InboxMsg o1, InboxMsg o2) {
			if (o1.getTime() > o2.getTime())
				return 1;
			return o1.getTime() < o2.getTime() ? -1 : 0;
		}

	}

}
