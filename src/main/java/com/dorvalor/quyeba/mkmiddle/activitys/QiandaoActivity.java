/*
 * Check-in screen. It lists the located city first, when there is one, followed by every entry of
 * Constant.cityArr except "全部". The adapter records the chosen place in curPlace. The top-right
 * button sends that place's name with QiandaoThread behind a progress dialog. The handler closes
 * the dialog and finishes the screen only on 1026.
 */
package com.dorvalor.quyeba.mkmiddle.activitys;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.beans.Place;
import com.dorvalor.quyeba.mkbase.activitys.BaseTopBottomActivity;
import com.dorvalor.quyeba.mkmiddle.adapters.QiandaoCityAdapter;
import com.dorvalor.quyeba.mkmiddle.threads.QiandaoThread;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.HCData;

import java.util.ArrayList;

/**
 * 签到: the user picks one place (the located city, then Constant.cityArr) and checks in there.
 */
public class QiandaoActivity extends BaseTopBottomActivity {

	private QiandaoCityAdapter adapter;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.axure_middle_qiandao);
		ArrayList<Place> places = new ArrayList<Place>();
		// Added only when the city is neither null nor empty. The list has no de-duplication, so a
		// located city that is also in cityArr appears twice.
		if (HCData.curPoint.city != null && !"".equals(HCData.curPoint.city)) {
			places.add(new Place(HCData.curPoint.city));
		}
		for (String city : Constant.cityArr) {
			if (!"全部".equals(city)) {
				places.add(new Place(city));
			}
		}
		adapter = new QiandaoCityAdapter(places);
		((ListView) findViewById(R.id.qiandao_listview)).setAdapter(adapter);
		doSetTop();
		topView.setValue(R.drawable.x_axure_base_top_back_selector, R.drawable.x_axure_base_top_ok, "签到");
		topView.leftBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		topView.rightBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// curPlace stays null until the user picks a row, so Submit first asks for a
				// place.
				if (adapter.curPlace == null) {
					showToast("请选择签到地点");
				} else {
					dialog = createDialogWithThread("请稍等", "正在签到", new QiandaoThread(adapter.curPlace.name, handler));
				}
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Closes the progress dialog for every message, including codes not handled below.
			dismissDialog(dialog);
			if (msg.what == 1026) {
				showToast("签到成功");
				finish();
			} else if (msg.what == 1025) {
				showToast("签到失败");
			} else if (msg.what == 101) {
				showTimeOutToast();
			}
		}
	};
}
