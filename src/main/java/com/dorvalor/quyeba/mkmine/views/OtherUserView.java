/*
 * Builds the view of another user's profile along the same lines as the owner's profile, but with
 * only two tabs and a follow-state icon. The constructor finds the views and inflates a header,
 * then adds that header to the list and sends the first tab's code to the Handler. Paired tab
 * buttons in the header and in the floating bar share one listener that keeps them checked
 * together. A scroll listener shows the floating bar once the header mostly leaves the screen, and
 * it posts 1100 when scrolling stops at the last row. The setters update counts, the follow icon
 * and the avatar ring.
 */
package com.dorvalor.quyeba.mkmine.views;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.beans.User;
import com.dorvalor.quyeba.mkbase.views.RoundImageView;
import com.dorvalor.quyeba.tools.HCData;

import java.util.ArrayList;

public class OtherUserView {
	public ListView listView;
	
	public Context context;
	public View view;
	private Handler handler;
	
	private RadioGroup radioGroup1;
	private RadioButton dongtai1,zuji1;
	public RelativeLayout dhRl1;
	
	private RadioGroup radioGroup;
	private RadioButton dongtai,zuji;
	
	private View topView;
	public TextView followTx,fensiTx;
	public ImageView followStatusIv;
	public LinearLayout fkly;
	public RoundImageView touxiangImg;
	public ArrayList<RoundImageView> fkImglist;
	
	public ImageView headsexbgIv;
	
	public OtherUserView(View view,Context context,Handler handler) {
		this.view=view;
		this.context=context;
		this.handler=handler;
		
		// find assigns every field that init uses, so it has to run first.
		find();
		init();
	}
	private void find(){
		dhRl1=(RelativeLayout)view.findViewById(R.id.axure_mine_dh1);
		listView=(ListView)view.findViewById(R.id.axure_other_mainlist);
		
		radioGroup1=(RadioGroup)view.findViewById(R.id.axure_mine_dh_radioGroup1);
		dongtai1=(RadioButton)view.findViewById(R.id.axure_mine_dh_dongtai1);
		zuji1=(RadioButton)view.findViewById(R.id.axure_mine_dh_zuji1);
		
		// Inflated with no parent because init adds it to the list as a header.
		topView=LayoutInflater.from(context).inflate(R.layout.axure_other_include_top, null);
		
		radioGroup=(RadioGroup)topView.findViewById(R.id.axure_mine_dh_radioGroup);
		dongtai=(RadioButton)topView.findViewById(R.id.axure_mine_dh_dongtai);
		zuji=(RadioButton)topView.findViewById(R.id.axure_mine_dh_zuji);
		
		RelativeLayout followRl=(RelativeLayout)topView.findViewById(R.id.axure_mine_include_top_gaunzhuRl);
		RelativeLayout fensiRl=(RelativeLayout)topView.findViewById(R.id.axure_mine_include_top_fensiRl);
		// Follow and fans rows post fixed codes that the Handler tells apart by what alone.
		followRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(2007);
			}
		});
		fensiRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(2006);
			}
		});
		followTx=(TextView)topView.findViewById(R.id.axure_mine_include_top_gaunzhuTx);
		fensiTx=(TextView)topView.findViewById(R.id.axure_mine_include_top_fensiTx);
		followStatusIv=(ImageView)topView.findViewById(R.id.axure_mine_include_top_followStatusIv);
		
		headsexbgIv=(ImageView)topView.findViewById(R.id.axure_other_include_top_headsexbg);
		
		ImageView bgImg=(ImageView)topView.findViewById(R.id.axure_mine_include_top_imgBg);
		touxiangImg=(RoundImageView)topView.findViewById(R.id.axure_other_include_top_touxiang);
		
		TextView levelTx=(TextView)topView.findViewById(R.id.axure_mine_include_top_level);
		fkly=(LinearLayout)topView.findViewById(R.id.axure_mine_include_top_fkly);
		fkImglist=new ArrayList<RoundImageView>();
	}
	
	public void setUserMsg(User user){
		// Prepending "" turns each value into text for setText.
		followTx.setText(""+user.follow);
		fensiTx.setText(""+user.fans);
	}
	/**
	 * true selects the qxgz drawable and false selects the tjgz drawable.
	 */
	public void setUserFollowStatus(boolean gzstatic){
		if (gzstatic) {
			followStatusIv.setBackgroundResource(R.drawable.axure_mine_include_top_qxgz);
		}else{
			followStatusIv.setBackgroundResource(R.drawable.axure_mine_include_top_tjgz);
		}
	}
	/**
	 * Only sex values 0, 1 and 2 change the ring; any other value keeps the current background.
	 */
	public void setOtherHead(int sex){
		switch (sex) {
		case 0:
			headsexbgIv.setBackgroundResource(R.drawable.axure_all_roundbg);
			break;
		case 1:
			headsexbgIv.setBackgroundResource(R.drawable.axure_all_roundbg11);
			break;
		case 2:
			headsexbgIv.setBackgroundResource(R.drawable.axure_all_roundbg12);
			break;

		default:
			break;
		}
	}
	
	private void init(){
		// Two tab pairs are bound here, and each header tab and its floating twin send the same
		// code.
		new InitDHBtnOnClickListener(dongtai, dongtai1, 2001);
		new InitDHBtnOnClickListener(zuji, zuji1, 2003);
		
		// The header goes in before setAdapter, which older ListView versions require.
		listView.addHeaderView(topView);
		listView.setAdapter(null);
		listView.setOnScrollListener(onScrollListener);
		// The first tab starts checked in both rows, and 2001 is sent so the Handler loads it at
		// once.
		radioGroup.check(dongtai.getId());
		radioGroup1.check(dongtai1.getId());
		
		handler.sendEmptyMessage(2001);
	}
	/**
	 * These stay -1 until the first click, so a first click on the preselected tab still sends its
	 * code.
	 */
	private int nowcheckedId=-1,nowcheckedId1=-1;
	/** Binds a header tab and its floating twin so both stay checked together. */
	private class InitDHBtnOnClickListener implements View.OnClickListener{
		public RadioButton radioButton;
		public RadioButton radioButton1;
		public int what;
		public InitDHBtnOnClickListener(RadioButton rb,RadioButton rb1,int msgwhat){
			radioButton=rb;radioButton1=rb1;
			what=msgwhat;
			
			rb.setOnClickListener(this);
			rb1.setOnClickListener(this);
		}
		@Override
		public void onClick(View v) {
			// A click on the tab that is already active is ignored, so no duplicate message is
			// sent.
			if (nowcheckedId!=radioButton.getId()) {
				nowcheckedId=radioButton.getId();
				nowcheckedId1=radioButton1.getId();
				radioGroup.check(nowcheckedId);
				radioGroup1.check(nowcheckedId1);
				
				handler.sendEmptyMessage(what);
			}
		}
	}
	
	
	private AbsListView.OnScrollListener onScrollListener=new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// scrollState 0 is SCROLL_STATE_IDLE; code 1100 fires only when scrolling stops with
			// the last row visible.
			if (scrollState==0) {
				if (view.getLastVisiblePosition()==view.getCount()-1) {
					handler.sendEmptyMessage(1100);
					Log.e("底部", "底部");
				}
			}
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (firstVisibleItem>0) {
				showDhVisibility(true);
			}else{
				// Child 0 is the header while firstVisibleItem is 0; with a density of 2 the
				// threshold is 95 visible pixels.
				if (view.getChildAt(0)!=null) {
					Rect r=new Rect();
					view.getChildAt(0).getGlobalVisibleRect(r);
					if (r.height()<HCData.density*95/2) {
						showDhVisibility(true);
						dhRl1.setVisibility(View.VISIBLE);
					}else{
						showDhVisibility(false);
					}
				}
			}
		}
	};
	/**
	 * isShown also checks the ancestors, so visibility changes only when the on-screen state
	 * differs from the one requested.
	 */
	private void showDhVisibility(boolean flag){
		if (flag) {
			if (!dhRl1.isShown()) {
				dhRl1.setVisibility(View.VISIBLE);
			}
		}else{
			if (dhRl1.isShown()) {
				dhRl1.setVisibility(View.GONE);
			}
		}
	}
	
}
