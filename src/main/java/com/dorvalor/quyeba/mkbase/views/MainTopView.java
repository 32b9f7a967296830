package com.dorvalor.quyeba.mkbase.views;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalor.quyeba.R;

/**
 * 顶部导航 axure_base_include_top
 */
public class MainTopView {
	public Button leftBtn;
	public Button rightBtn;
	public Button rightBtn1;
	public TextView titleTx;
	// 当前地址栏，默认隐藏
	public RelativeLayout rl_current_address;
	public TextView tv_current_address;

	public MainTopView(View top, Activity act) {
		leftBtn = (Button) top.findViewById(R.id.axure_base_top_leftbtn);
		rightBtn = (Button) top.findViewById(R.id.axure_base_top_rightbtn);
		rightBtn1 = (Button) top.findViewById(R.id.axure_base_top_rightbtn1);
		titleTx = (TextView) top.findViewById(R.id.axure_base_top_titletx);
		rl_current_address = (RelativeLayout) top.findViewById(R.id.rl_current_address);
		tv_current_address = (TextView) top.findViewById(R.id.tv_current_address);
	}

	/**
	 * 设置左右按钮的图片和标题，图片为0时隐藏该按钮
	 */
	public void setValue(int left, int right, String title) {
		setBtn(leftBtn, left);
		setBtn(rightBtn, right);
		titleTx.setText(title);
	}

	private void setBtn(Button btn, int res) {
		if (res == 0) {
			btn.setVisibility(View.GONE);
		} else {
			btn.setVisibility(View.VISIBLE);
			btn.setBackgroundResource(res);
		}
	}

	/**
	 * 显示右边的文字按钮
	 */
	public void setRight1Btn(String text) {
		rightBtn1.setVisibility(View.VISIBLE);
		rightBtn1.setText(text);
	}
}
