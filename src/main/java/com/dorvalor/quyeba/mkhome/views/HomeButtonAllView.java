/*
 * Inflates the list_all_item layout and exposes its arrow image and title text as public fields,
 * so a caller can fill them and add btnAllView to a screen.
 */
package com.dorvalor.quyeba.mkhome.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalor.quyeba.R;

public class HomeButtonAllView {
	public View btnAllView;
	private Context context;
	public ImageView iv_jiantou;
	public TextView tv_name;

	public HomeButtonAllView(Context context) {
		this.context = context;
		initViews();
	}

	private void initViews() {
		btnAllView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.list_all_item, null);
		findViews();

	}

	private void findViews() {

		iv_jiantou = (ImageView) this.btnAllView.findViewById(R.id.iv_jiantou);
		// tv_name is bound to the view whose id is tv_title.
		tv_name = (TextView) this.btnAllView.findViewById(R.id.tv_title);
	}

}
