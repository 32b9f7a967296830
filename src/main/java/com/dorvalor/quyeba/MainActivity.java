/*
 * Main screen: lays out activity_main under the base top and bottom bars, then sets the top bar's
 * back and gift icons and a fixed title; it also offers a static pixel-to-dp converter.
 */
package com.dorvalor.quyeba;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.dorvalor.quyeba.mkbase.activitys.BaseTopBottomActivity;

public class MainActivity extends BaseTopBottomActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		doSetTopDown();
		topView.setValue(R.drawable.axure_base_top_backbtn,
				R.drawable.axure_base_top_giftbtn, "珠穆朗玛峰");
	}

	/**
	 * Logs density and densityDpi, then rounds to the nearest dp, e.g. 301 px at density 2.0 gives
	 * 150.5 + 0.5 = 151.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		final int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
		Log.e("22222", "float:" + scale + "  densityDpi == " + densityDpi);
		return (int) (pxValue / scale + 0.5f);
	}
}
