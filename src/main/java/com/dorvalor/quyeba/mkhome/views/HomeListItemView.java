/*
 * Holds one home list row: the constructor inflates axure_home_list_item, and findViews stores its
 * child views in public fields. Callers then set text, images and visibility directly on those
 * fields and add homeItemView to their list. No content is filled in here; all of it comes from
 * the caller.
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

public class HomeListItemView {
	/** home items 变量 */
	
	public View homeItemView;
	private Context context;
	public ImageView iv_sex;
	public ImageView iv_details;
	public ImageView iv_home_list_left_icon1;
	public ImageView iv_head;
	public ImageView iv_withe_bg1;
	public TextView tv_nickname;
	public TextView tv_content;
	public TextView tv_time;
	public TextView tv_dingwei;
	public RelativeLayout rl_dingwei;
	public RelativeLayout volume_show_rl;
	public TextView tv_yuyin_time;
	public Button btn_yuyin_jiantou;
	public RelativeLayout rl_content;
	/**
	 * Never assigned in this class, so it reads 0 until a caller stores the row's position.
	 */
	public int position; //记住当前显示item位置
	
	public HomeListItemView(Context context) {
		this.context = context;
		initViews();
	}

	private void initViews() {
		// Inflated with no parent, so the row's root XML layout parameters are not applied until
		// the list attaches it.
		homeItemView = LayoutInflater.from(context).inflate(R.layout.axure_home_list_item, null);
		findViews();
	}

	/**
	 * The results are kept in fields, so callers can reuse them without calling findViewById again
	 * for each update.
	 */
	private void findViews() {
		
		iv_sex = (ImageView) this.homeItemView.findViewById(R.id.iv_sex);
		iv_details= (ImageView) this.homeItemView.findViewById(R.id.iv_details); 
		iv_home_list_left_icon1= (ImageView) this.homeItemView.findViewById(R.id.iv_home_list_left_icon1); 
		iv_head= (ImageView) this.homeItemView.findViewById(R.id.iv_head); 
		iv_withe_bg1= (ImageView) this.homeItemView.findViewById(R.id.iv_withe_bg1); 

		tv_nickname= (TextView) this.homeItemView.findViewById(R.id.tv_nickname); 
		tv_content= (TextView) this.homeItemView.findViewById(R.id.tv_content); 
		tv_time= (TextView) this.homeItemView.findViewById(R.id.tv_time); 
		
		tv_dingwei= (TextView) this.homeItemView.findViewById(R.id.tv_dingwei); 
		rl_dingwei= (RelativeLayout) this.homeItemView.findViewById(R.id.rl_dingwei); 
		
		volume_show_rl = (RelativeLayout) this.homeItemView.findViewById(R.id.volume_show_rl); 
		tv_yuyin_time= (TextView) this.homeItemView.findViewById(R.id.tv_yuyin_time); 
		btn_yuyin_jiantou= (Button) this.homeItemView.findViewById(R.id.btn_yuyin_jiantou); 
		
		rl_content = (RelativeLayout) this.homeItemView.findViewById(R.id.rl_content); 
	}

}
