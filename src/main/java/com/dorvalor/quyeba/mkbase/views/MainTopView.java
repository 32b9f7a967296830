/*
 * Binds the views of the shared top bar and fills them in. setValue takes drawable ids for the
 * left and right buttons, where 0 hides a button, and sets the title text. The WORDS table
 * supplies a caption for each known drawable, so a button shows text over its background image.
 * The second right button is changed only through setRight1Btn.
 */
package com.dorvalor.quyeba.mkbase.views;

import java.util.HashMap;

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

	// 占位图上没有字，按钮上的字按图片给出
	private static final HashMap<Integer, String> WORDS = new HashMap<Integer, String>();
	static {
		WORDS.put(R.drawable.x_axure_base_top_back_selector, "返回");
		WORDS.put(R.drawable.axure_base_top_backbtn, "返回");
		WORDS.put(R.drawable.axure_base_top_giftbtn, "礼物");
		WORDS.put(R.drawable.axure_base_top_setting, "设置");
		WORDS.put(R.drawable.axure_home_travelfriends_top_qun_selector, "群");
		WORDS.put(R.drawable.axure_home_travelside_right_all_selector, "全部");
		WORDS.put(R.drawable.axure_login_register_selector, "注册");
		WORDS.put(R.drawable.axure_login_register_next_selector, "下一步");
		WORDS.put(R.drawable.axure_middle_publish_top_finish_selector, "发布");
		WORDS.put(R.drawable.baike_selector, "百科");
		WORDS.put(R.drawable.skip_selector, "跳过");
		WORDS.put(R.drawable.send_message, "私信");
		WORDS.put(R.drawable.x_axure_base_top_ok, "确定");
		WORDS.put(R.drawable.x_axure_setting_top_send_selector, "发送");
	}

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
		// GONE also frees the button's space in the layout, unlike INVISIBLE.
		if (res == 0) {
			btn.setVisibility(View.GONE);
		} else {
			btn.setVisibility(View.VISIBLE);
			btn.setBackgroundResource(res);
			// A drawable missing from WORDS makes get return null, and setText(null) leaves the
			// caption empty.
			btn.setText(WORDS.get(res));
		}
	}

	/**
	 * 显示右边的文字按钮
	 */
	public void setRight1Btn(String text) {
		// Nothing in this class hides the button again, and its background stays as the layout
		// defines it.
		rightBtn1.setVisibility(View.VISIBLE);
		rightBtn1.setText(text);
	}
}
