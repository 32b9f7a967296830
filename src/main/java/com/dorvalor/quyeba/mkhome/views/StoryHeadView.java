/*
 * Binds the views of a story details header into public fields, taken either from its own inflated
 * axure_home_tavelside_story_details_head layout or from a view the caller supplies. Both
 * constructors end in find(), so each field is looked up once, at construction; ids missing from a
 * supplied view leave their fields null. Callers set the header's content through these fields.
 */
package com.dorvalor.quyeba.mkhome.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.beans.ActivityDetailsBean;
import com.dorvalor.quyeba.tools.TimeUtil;

public class StoryHeadView {
	public Context context;
	public View view;
	public TextView tv_title;
	public TextView tv_nickname;
	public TextView tv_time;
	public TextView tv_content;
	public ImageView iv_details;
	public ImageView iv_sex;
	public ImageView iv_head;
	public TextView tv_dingwei;
	public RelativeLayout rl_dingwei;
	public RelativeLayout volume_show_rl;
	public TextView tv_yuyin_time;
	public Button btn_yuyin_jiantou;
	public Button btn_look_more;

	/**
	 * Inflated with no parent, so the root's XML layout parameters are not applied until the view
	 * is attached.
	 */
	public StoryHeadView(Context context) {
		this.view = LayoutInflater.from(context).inflate(
				R.layout.axure_home_tavelside_story_details_head, null);
		this.context = context;
		find();
	}

	/**
	 * The supplied view must contain every id that find() looks up, including btn_look_more.
	 */
	public StoryHeadView(View v,Context context) {
		this.view =v;
		this.context = context;
		find();
	}

	private void find(){
		tv_title= (TextView) view.findViewById(R.id.tv_title); 
		tv_nickname= (TextView) view.findViewById(R.id.tv_nickname); 
		tv_time= (TextView) view.findViewById(R.id.tv_time); 
		tv_content= (TextView) view.findViewById(R.id.tv_content); 
		iv_details= (ImageView) view.findViewById(R.id.iv_details); 
		iv_sex= (ImageView) view.findViewById(R.id.iv_sex); 
		iv_head= (ImageView) view.findViewById(R.id.iv_head); 
		tv_dingwei= (TextView) view.findViewById(R.id.tv_dingwei); 
		rl_dingwei= (RelativeLayout) view.findViewById(R.id.rl_dingwei);
		
		volume_show_rl= (RelativeLayout) view.findViewById(R.id.volume_show_rl);
		tv_yuyin_time= (TextView) view.findViewById(R.id.tv_yuyin_time);
		btn_yuyin_jiantou= (Button) view.findViewById(R.id.btn_yuyin_jiantou);
		
		btn_look_more= (Button) view.findViewById(R.id.btn_look_more);
	}
	
	/** 毫秒转时间*/
	private String formatActivityTime(long beginTime,long endTime){
		// Returns begin~end via TimeUtil.timeFormat only when both times are positive; a beginTime
		// of 0 with any endTime yields empty text.
		String activityTime = "";
		if(beginTime > 0 && endTime > 0){
			activityTime = TimeUtil.timeFormat(beginTime) + "~" + TimeUtil.timeFormat(endTime);
		}
		return activityTime;
	}
	
	public void setHeadData(ActivityDetailsBean activityDetailsBean){

	}


}
