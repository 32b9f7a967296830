/*
 * Shows a static screen from the axure_setting_gywm layout with a top bar titled "关于我们", whose
 * left back button closes the activity.
 */
package com.dorvalor.quyeba.mksetting.activitys;

import android.os.Bundle;
import android.view.View;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.mkbase.activitys.BaseTopBottomActivity;

public class GywmActivity extends BaseTopBottomActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.axure_setting_gywm);

		doSetTop();
		topView.setValue(
				R.drawable.x_axure_base_top_back_selector,
				0,
				"关于我们"
				);
		topView.leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
