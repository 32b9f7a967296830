/*
 * Inflates one tag row, a CheckBox plus a label, without a parent, and exposes infoView for the
 * caller to place; setBg swaps the CheckBox background between two drawable ids.
 */
package com.dorvalor.quyeba.mklogin.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorvalor.quyeba.R;

public class SettingItemInfoView {

	private Context context;
	public View infoView;
	
	public CheckBox iv_icon;
	public TextView tv_interest;

	public boolean isSelected = false;
	public int selectedId = -1;
	public int defaultId;
	
	public SettingItemInfoView(Context context){
		this.context = context;
		initViews();
	}

	private void initViews() {
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null root means the layout's layout_ attributes are ignored until the view is added to
		// a parent.
		infoView = mInflater.inflate(R.layout.axure_setting_item_tag,
				null);
		findViews();
	}

	private void findViews() {
		iv_icon = (CheckBox) infoView.findViewById(R.id.iv_icon);
		tv_interest = (TextView) infoView.findViewById(R.id.tv_interest);
	}
	/**
	 * The parameter hides the field of the same name, which stays unchanged. selectedId starts at
	 * -1, so assign both ids before the first call.
	 */
	public void setBg(boolean isSelected){
		if(isSelected){
			iv_icon.setBackgroundResource(selectedId);
		}else{
			iv_icon.setBackgroundResource(defaultId);
		}
	}
}
