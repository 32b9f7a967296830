/*
 * A chat row for the user's own message, built like the friend row but from the me chat layout.
 * The one-argument constructor inflates that layout into this LinearLayout, and find() keeps the
 * avatar, content and time views in public fields.
 */
package com.dorvalor.quyeba.mkmiddle.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.mkbase.views.RoundImageView;

public class MeChatView extends LinearLayout{
	//自己聊天

	public TextView tv_chat_content;
	public RoundImageView iv_head;
	public TextView tv_time;
	public Context context;
	public MeChatView(Context context) {
		super(context);
		LayoutInflater.from(getContext()).inflate(R.layout.axure_middle_chat_me, this, true);
		this.context = context;
		find();
	}
	public MeChatView(Context context,AttributeSet attrs){
		super(context);
		this.context = context;
		find();
	}
	
	/**
	 * findViewById searches only this view and its descendants, so these ids resolve only after
	 * the layout has been inflated into it.
	 */
	private void find(){
		iv_head = (RoundImageView) this.findViewById(R.id.iv_head);
		tv_chat_content = (TextView) this.findViewById(R.id.tv_chat_content);
		tv_time = (TextView) this.findViewById(R.id.tv_time);
	}
}
