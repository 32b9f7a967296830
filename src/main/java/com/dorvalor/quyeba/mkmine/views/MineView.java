/*
 * Wires up the profile screen: it finds the views of a list screen and inflates a header, adds
 * that header to the list, and routes user actions to the supplied Handler as numeric message
 * codes. The header holds one row of tab buttons, and the root layout holds a floating copy of
 * that row. A shared listener keeps each pair of tab buttons checked together, and a scroll
 * listener shows the floating row once the header has mostly scrolled away. A scroll that comes to
 * rest at the last row sends a separate code for the caller to handle.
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
import com.dorvalor.quyeba.mkbase.views.RoundImageView;
import com.dorvalor.quyeba.tools.HCData;

import java.util.ArrayList;

public class MineView {
	public ListView listView;
	
	public Context context;
	public View view;
	private Handler handler;
	
	/**
	 * Floating tab row found in the root view; the shared listener keeps it matching the header
	 * row in radioGroup.
	 */
	public RadioGroup radioGroup1;
	public RadioButton dongtai1;
	private RadioButton qunzu1,zuji1,shoucang1,baoku1;
	public RelativeLayout dhRl1;
	
	public RadioGroup radioGroup;
	public RadioButton dongtai;
	private RadioButton qunzu,zuji,shoucang,baoku;
	
	private View topView;
	public ImageView bgImg;
	public LinearLayout fkly;
	public RoundImageView touxiangImg;
	public ArrayList<RoundImageView> fkImglist;
	public TextView levelTx,followTx,fensiTx;
	
	public ImageView headsexbgIv;
	
	public MineView(View view,Context context,Handler handler) {
		this.view=view;
		this.context=context;
		this.handler=handler;
		
		// find must run before init, because init reads every field that find assigns.
		find();
		init();
	}
	private void find(){
		dhRl1=(RelativeLayout)view.findViewById(R.id.axure_mine_dh1);
		listView=(ListView)view.findViewById(R.id.axure_mine_mainlist);
		
		radioGroup1=(RadioGroup)view.findViewById(R.id.axure_mine_dh_radioGroup1);
		dongtai1=(RadioButton)view.findViewById(R.id.axure_mine_dh_dongtai1);
		qunzu1=(RadioButton)view.findViewById(R.id.axure_mine_dh_qunzu1);
		zuji1=(RadioButton)view.findViewById(R.id.axure_mine_dh_zuji1);
		shoucang1=(RadioButton)view.findViewById(R.id.axure_mine_dh_shoucang1);
		baoku1=(RadioButton)view.findViewById(R.id.axure_mine_dh_baoku1);
		
		// Inflated with no parent because init attaches it to the list as a header view.
		topView=LayoutInflater.from(context).inflate(R.layout.axure_mine_include_top, null);

		radioGroup=(RadioGroup)topView.findViewById(R.id.axure_mine_dh_radioGroup);
		dongtai=(RadioButton)topView.findViewById(R.id.axure_mine_dh_dongtai);
		qunzu=(RadioButton)topView.findViewById(R.id.axure_mine_dh_qunzu);
		zuji=(RadioButton)topView.findViewById(R.id.axure_mine_dh_zuji);
		shoucang=(RadioButton)topView.findViewById(R.id.axure_mine_dh_shoucang);
		baoku=(RadioButton)topView.findViewById(R.id.axure_mine_dh_baoku);
		
		RelativeLayout followRl=(RelativeLayout)topView.findViewById(R.id.axure_mine_include_top_gaunzhuRl);
		RelativeLayout fensiRl=(RelativeLayout)topView.findViewById(R.id.axure_mine_include_top_fensiRl);
		// The follow and fans rows send their own fixed codes, so the Handler tells the two apart
		// by what alone.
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
		
		headsexbgIv=(ImageView)topView.findViewById(R.id.axure_mine_include_top_headsexbg);
		
		bgImg=(ImageView)topView.findViewById(R.id.axure_mine_include_top_imgBg);
		touxiangImg=(RoundImageView)topView.findViewById(R.id.axure_mine_include_top_touxiang);
		
		levelTx=(TextView)topView.findViewById(R.id.axure_mine_include_top_level);
		fkly=(LinearLayout)topView.findViewById(R.id.axure_mine_include_top_fkly);
		fkImglist=new ArrayList<RoundImageView>();
	}
	
	/**
	 * Sex values 0, 1 and 2 each choose a ring drawable; any other value leaves the current
	 * background as it was.
	 */
	public void setMineHead(int sex){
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
		// Each header tab is paired with its floating twin under one listener, so clicking either
		// one posts the same code.
		new InitDHBtnOnClickListener(dongtai, dongtai1, 2001);
		new InitDHBtnOnClickListener(qunzu, qunzu1, 2002);
		new InitDHBtnOnClickListener(zuji, zuji1, 2003);
		new InitDHBtnOnClickListener(shoucang, shoucang1, 2004);
		new InitDHBtnOnClickListener(baoku, baoku1, 2005);
		
		// The header is added before setAdapter, which older ListView versions require; the
		// adapter stays null for the caller to set later.
		listView.addHeaderView(topView);
		listView.setAdapter(null);
		listView.setOnScrollListener(onScrollListener);
		radioGroup.check(dongtai.getId());
		radioGroup1.check(dongtai1.getId());
		
		// The first tab is checked and its code is sent right away, so the Handler loads that tab
		// without waiting for a click.
		handler.sendEmptyMessage(2001);
	}
	/**
	 * Both start at -1 and init does not set them, so the first click on the preselected tab still
	 * passes the guard and sends its code again.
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
			// Clicking the tab that is already active does nothing, which keeps repeated clicks
			// from sending duplicate messages.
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
			// 0 is SCROLL_STATE_IDLE, so code 1100 goes out only when a scroll comes to rest with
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
			// A first visible position above 0 means the header at position 0 has left the screen
			// entirely.
			if (firstVisibleItem>0) {
				showDhVisibility(true);
			}else{
				if (view.getChildAt(0)!=null) {
					Rect r=new Rect();
					view.getChildAt(0).getGlobalVisibleRect(r);
					// Position 0 is the header, so its visible height shows how much of it is
					// still on screen; with a density of 2 the threshold is 95 pixels.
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
	 * isShown also depends on the ancestors of dhRl1, so these guards only skip the call when the
	 * view is already in the requested state on screen.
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
	
	public abstract class DoLoadingView{
		public abstract void doLoadingView();
	}
	
}
