/*
 * A chat row for a friend's message. The one-argument constructor inflates the friend chat layout
 * into this LinearLayout, and find() keeps the avatar, content and time views in public fields for
 * the caller to fill.
 */
package com.dorvalor.quyeba.mkmiddle.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.mkbase.views.RoundImageView;

public class FriendsChatView extends LinearLayout{
	//朋友聊天
		public TextView tv_chat_content;
		public RoundImageView iv_head;
		public TextView tv_time;
		public Context context;
		public FriendsChatView(Context context) {
			super(context);
			// With attachToRoot set to true, this view becomes the parent of the inflated layout,
			// and that is where find() looks up the child ids.
			LayoutInflater.from(getContext()).inflate(R.layout.axure_middle_chat_friends, this, true);
			this.context = context;
			find();
		}
		public FriendsChatView(Context context,AttributeSet attrs){
			super(context);
			this.context = context;
			find();
		}
		
		private void find(){
			iv_head = (RoundImageView) this.findViewById(R.id.iv_head);
			tv_chat_content = (TextView) this.findViewById(R.id.tv_chat_content);
			tv_time = (TextView) this.findViewById(R.id.tv_time);
		}
}
