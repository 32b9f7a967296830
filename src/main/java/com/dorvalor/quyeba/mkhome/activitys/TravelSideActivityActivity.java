/*
 * Shows the activity category grid and a search box, and opens TravelSideActivityListActivity
 * either for a chosen category or for a typed keyword. A grid click maps its position to a flag
 * and, past the first three cells, to an entry of interests. A search is debounced through the run
 * Runnable, which is posted on the text field. Every touch anywhere first takes focus from the
 * search box and hides the keyboard, and onResume rebuilds the top bar each time the screen
 * returns.
 */
package com.dorvalor.quyeba.mkhome.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.beans.home.TravelSideBean;
import com.dorvalor.quyeba.mkbase.activitys.BaseTopBottomActivity;
import com.dorvalor.quyeba.mkhome.adapters.TravelSideAdapter2;
import com.dorvalor.quyeba.mkhome.testdata.Data;

import java.util.ArrayList;

/**
 * 活动分类
 */
public class TravelSideActivityActivity extends BaseTopBottomActivity implements AdapterView.OnItemClickListener {
	private GridView gv_travel_side;
	private TravelSideAdapter2 adapter;
	private ArrayList<TravelSideBean> travelSideBeans;
	private EditText et_search;
	private RelativeLayout rl_main;
	/**
	 * Read by grid position in onItemClick, but only from index 3 up, so entries 0 to 2 are never
	 * sent; a cell at position 14 or beyond would index past these 14 entries.
	 */
	private String[] interests = new String[] { "guangfang", "remen", "tuijian", "zijia", "dengshan", "panyan", "paobu", "gongyi", "luying", "huaxue", "tubu", "sheying", "qixing", "qita" };
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.axure_home_tavelside);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		findViews();
		initData();
	}

	private void initData() {
		travelSideBeans = new ArrayList<TravelSideBean>();
		travelSideBeans.addAll(Data.getTravelSideBeans());
		adapter = new TravelSideAdapter2();
		gv_travel_side.setAdapter(adapter);
	}

	private void findViews() {
		findViewById(R.id.ll_search).setVisibility(View.VISIBLE);
		gv_travel_side = (GridView) findViewById(R.id.gv_travel_side);
		rl_main = (RelativeLayout) findViewById(R.id.rl_main);
		et_search = (EditText) findViewById(R.id.et_search);
		gv_travel_side.setOnItemClickListener(this);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Cancels any pending search before posting a new one, so several editor actions
				// within 500 ms start only one search, half a second after the last.
				et_search.removeCallbacks(run);
				et_search.postDelayed(run, 500);
				// Returning true consumes the editor action, so the keyboard's default handling
				// for it does not run as well.
				return true;
			}
		});
	}

	Runnable run = new Runnable() {
		@Override
		public void run() {
			String content = et_search.getText().toString().trim();
			// A blank or all-space query does nothing and leaves the keyboard open.
			if (content == null || "".equals(content))
				return;
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0); // 强制隐藏键盘
			startActivitySearchThread(content);
		}
	};

	/**
	 * 打开搜索结果列表
	 * 
	 * @param key
	 */
	protected void startActivitySearchThread(String key) {
		Intent intent = new Intent(this, TravelSideActivityListActivity.class);
		// The search extra makes the list screen send the keyword request instead of a category
		// request.
		intent.putExtra("search", true);
		intent.putExtra("keyword", key);
		startActivity(intent);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs for every touch, including taps on grid cells, before normal dispatch; moving focus
		// to the root layout takes it away from the search box.
		rl_main.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(rl_main.getWindowToken(), 0); // 强制隐藏键盘
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Shows the top bar's right button again when this screen stops; the list screen hides
		// that button in its own onResume.
		topView.rightBtn.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		doSetTopDown();
		// Back icon on the left, no right icon (0), and the title; set again on every resume.
		topView.setValue(R.drawable.x_axure_base_top_back_selector, 0, "活动");
		topView.leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Cells 0, 1 and 2 send flags 1, 2 and 3 with no type; any other cell sends flag 0 plus
		// interests[position], e.g. position 5 sends flag 0 with interests[5].
		if (position == 0) {
			Intent intent = new Intent(this, TravelSideActivityListActivity.class);
			intent.putExtra("flag", 1);
			startActivity(intent);
		} else if (position == 1) {
			Intent intent = new Intent(this, TravelSideActivityListActivity.class);
			intent.putExtra("flag", 2);
			startActivity(intent);
		} else if (position == 2) {
			Intent intent = new Intent(this, TravelSideActivityListActivity.class);
			intent.putExtra("flag", 3);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, TravelSideActivityListActivity.class);
			intent.putExtra("flag", 0);
			intent.putExtra("activity_type", interests[position]);
			startActivity(intent);
		}
	}
}
