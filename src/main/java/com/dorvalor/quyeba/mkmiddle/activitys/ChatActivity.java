/*
 * Shows the user's friends in a grid and opens ChatDetailsActivity for the tapped friend. On
 * create followsList is still null, so doFollowThread requests the first page with FriendsThread
 * behind a progress dialog. The handler appends each returned page and creates the adapter for
 * page 0, refreshing it on later pages. Message 102 only refreshes the grid.
 */
package com.dorvalor.quyeba.mkmiddle.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.beans.PageList;
import com.dorvalor.quyeba.beans.User;
import com.dorvalor.quyeba.mkbase.activitys.BaseTopBottomActivity;
import com.dorvalor.quyeba.mkmiddle.adapters.ChatAdapter2;
import com.dorvalor.quyeba.mkmiddle.threads.FriendsThread;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.HCData;
import com.dorvalor.quyeba.tools.JsonForSend;

import org.json.JSONObject;

public class ChatActivity extends BaseTopBottomActivity {
	private GridView gridview;
	private ChatAdapter2 adapter;

	private PageList<User> userList = new PageList<User>();
	private RadioGroup rg_home_travelfriends;
	private RadioButton rb_home_travelfriends_know_people, rb_home_travelfriends_nearby_people;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.axure_middle_chat);
		doSetTopDown();

		topView.setValue(R.drawable.x_axure_base_top_back_selector, 0, "通讯录");

		findViews();
		initData();

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(ChatActivity.this, ChatDetailsActivity.class);
				// The tapped position is used directly as an index into followsList.
				intent.putExtra("user", followsList.getList().get(arg2));
				startActivity(intent);
			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initData() {
		doFollowThread();

		topView.leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * A non-null followsList means data is already loaded, so only the adapter is rebuilt and no
	 * request is made. Otherwise an empty list is created before the thread starts, so that 1031
	 * has a list to append to. The request asks for page 0 of Constant.YeyouPageSize entries for
	 * the current uid.
	 */
	private void doFollowThread() {
		if (followsList != null) {
			adapter = new ChatAdapter2(followsList.getList(), handler);
			gridview.setAdapter(adapter);
		} else {
			followsList = new PageList<User>();
			stopRunThread(followsThread);
			JSONObject sendJson = JsonForSend.getPageJson(0, Constant.YeyouPageSize, HCData.user.uid);
			followsThread = new FriendsThread(sendJson, handler);
			dialog = createDialogWithThread("请稍等", "正在获取好友列表", followsThread);
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				dismissDialog(dialog);
				showTimeOutToast();
				break;
			// 获取关注
			case 1031:
				dismissDialog(dialog);
				PageList<User> page2 = (PageList<User>) msg.obj;
				// A null page is ignored: the dialog is still dismissed, but curpage and the grid
				// stay unchanged.
				if (page2 != null) {
					followsList.addALL(page2.getList());
					followsList.setHasNext(page2.isHasNext());
					// Example: the first response arrives while curpage is 0, so a new adapter is
					// set and curpage becomes 1. The next response then only calls
					// notifyDataSetChanged on that adapter.
					if (followsList.curpage == 0) {
						adapter = new ChatAdapter2(followsList.getList(), handler);
						gridview.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					followsList.curpage++;
					// After each page, flag_isloading is cleared, the full list is handed to
					// doDownImg, and the hasNext flag is passed to hasMore.
					flag_isloading = false;
					doDownImg(followsList.getList(), handler);
					hasMore(followsList.isHasNext());
				}
				break;
			case 102:
				// Before the first page arrives there is no adapter, so 102 does nothing then.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		};
	};

	private ProgressDialog dialog;
	private PageList<User> followsList;

	private FriendsThread followsThread;

	private void findViews() {
		gridview = (GridView) findViewById(R.id.gv_travelfriends);
		rg_home_travelfriends = (RadioGroup) findViewById(R.id.rg_home_travelfriends);
		rb_home_travelfriends_know_people = (RadioButton) findViewById(R.id.rb_home_travelfriends_know_people);
		rb_home_travelfriends_nearby_people = (RadioButton) findViewById(R.id.rb_home_travelfriends_nearby_people);
	}
}
