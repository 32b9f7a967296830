/*
 * Shows an encyclopedia-style list filled from the local Data test set, with a hidden panel of
 * twenty labels that the top bar's right button shows and hides. Tapping list row 1 opens the
 * activity category screen and row 3 the story screen. Other rows do nothing, and taps on the
 * panel only log.
 */
package com.dorvalor.quyeba.mkhome.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.beans.home.TravelSideBaikeBean;
import com.dorvalor.quyeba.mkbase.activitys.BaseTopBottomActivity;
import com.dorvalor.quyeba.mkhome.adapters.AllAdapter;
import com.dorvalor.quyeba.mkhome.adapters.TravelSideBaikeAdapter;
import com.dorvalor.quyeba.mkhome.testdata.Data;

import java.util.ArrayList;

/**
 * 百科
 */
public class TravelSideBaiKeActivity extends BaseTopBottomActivity implements AdapterView.OnItemClickListener {

	private ListView lv_travelside_baike;
	private TravelSideBaikeAdapter adapter;
	private ListView lv_all;
	private AllAdapter adapterAll;
	private LinearLayout ll_search;
	private RelativeLayout rl_all;
	private ArrayList<TravelSideBaikeBean> travelSideBeans;
	private ArrayList<String> alls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.axure_home_travelside_baike);
		findViews();
		initData();
	}

	private void initData() {
		travelSideBeans = new ArrayList<TravelSideBaikeBean>();
		// Rows come from local test data, not the server; their references are copied into a new
		// list that is handed to the adapter.
		travelSideBeans.addAll(Data.getTravelSideBaikeBeans());
		adapter = new TravelSideBaikeAdapter(travelSideBeans);
		lv_travelside_baike.setAdapter(adapter);
		setAllButtonData();
	}

	private void setAllButtonData() {
		alls = new ArrayList<String>();
		// Builds the fixed labels 故事0 to 故事19; unlike the list screen's tags, they have no request
		// values behind them.
		for (int i = 0; i < 20; i++) {
			alls.add("故事" + i);
		}
		adapterAll = new AllAdapter(alls);
		lv_all.setAdapter(adapterAll);
	}

	private void findViews() {
		lv_travelside_baike = (ListView) findViewById(R.id.lv_travelside_baike);
		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		lv_travelside_baike.setOnItemClickListener(this);
		lv_all = (ListView) findViewById(R.id.lv_travelside_story_all);
		rl_all = (RelativeLayout) findViewById(R.id.rl_all);
	}

	@Override
	protected void onResume() {
		super.onResume();
		doSetTopDown();
		// The right icon toggles the rl_all label panel on each tap; the title is a fixed string.
		topView.setValue(R.drawable.x_axure_base_top_back_selector, R.drawable.baike_selector, "珠穆拉玛峰");
		topView.leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		topView.rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rl_all.getVisibility() == View.VISIBLE)
					rl_all.setVisibility(View.GONE);
				else if (rl_all.getVisibility() == View.GONE)
					rl_all.setVisibility(View.VISIBLE);
			}
		});
		// Choosing a label changes neither list; it only prints a log line.
		lv_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				System.out.println("lv_all   item click ");
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 跳转活动
		if (position == 1) {
			startActToFRont(TravelSideActivityActivity.class);
		}
		// 跳转故事
		else if (position == 3) {
			startActToFRont(TravelSideStoryActivity.class);
		}
	}
}
