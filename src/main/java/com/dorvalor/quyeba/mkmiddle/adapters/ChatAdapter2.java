/*
 * Shows the given users in the chat grid's item layout by passing them, with false as the third
 * setting, to TravelFriendsAdapter.
 */
package com.dorvalor.quyeba.mkmiddle.adapters;

import android.os.Handler;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.beans.User;
import com.dorvalor.quyeba.mkhome.adapters.TravelFriendsAdapter;

import java.util.Vector;

/**
 * 通讯录好友格子；点击由 ChatActivity 处理（打开对话）
 */
public class ChatAdapter2 extends TravelFriendsAdapter {

	public ChatAdapter2(Vector<User> users, Handler handler) {
		super(users, R.layout.axure_middle_chat_gv_item, false);
	}
}
