/*
 * Inflates one selectable item, an icon plus a label, without a parent, and exposes infoView for
 * the caller to add to a container; setBg swaps the icon between two drawable ids.
 */
package com.dorvalor.quyeba.mklogin.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalor.quyeba.R;

public class CompleteInfoView{

	private Context context;
	public View infoView;
	
	public ImageView iv_icon;
	public TextView tv_interest;

	public boolean isSelected = false;
	public int selectedId = -1;
	public int defaultId;
	
	public CompleteInfoView(Context context){
		this.context = context;
		initViews();
	}

	private void initViews() {
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null root, the layout's own layout_ attributes are not applied; the container it
		// is added to decides its size.
		infoView = mInflater.inflate(R.layout.axure_login_completeinfo_item,
				null);
		findViews();
	}

	private void findViews() {
		iv_icon = (ImageView) infoView.findViewById(R.id.iv_icon);
		tv_interest = (TextView) infoView.findViewById(R.id.tv_interest);
		
	}
	
	/**
	 * The parameter shadows the field, so the isSelected field is not updated here. Set selectedId
	 * and defaultId to real drawable ids first, since selectedId starts at -1.
	 */
	public void setBg(boolean isSelected){
		if(isSelected){
			iv_icon.setImageResource(selectedId);
		}else{
			iv_icon.setImageResource(defaultId);
		}
	}
}
