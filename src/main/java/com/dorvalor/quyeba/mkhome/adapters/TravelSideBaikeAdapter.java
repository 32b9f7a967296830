/*
 * List adapter over a caller-owned list of encyclopedia entries. Each row shows a number and
 * content text, and rows are recycled through a ViewHolder kept in the view tag.
 */
package com.dorvalor.quyeba.mkhome.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.beans.home.TravelSideBaikeBean;
import com.dorvalor.quyeba.tools.HCData;

import java.util.ArrayList;

/**
 * 独行百科列表的adapter（测试数据）；点击由 TravelSideBaiKeActivity 处理
 */
public class TravelSideBaikeAdapter extends BaseAdapter {

	/**
	 * Held by reference and read on each call, so the caller's changes show after
	 * notifyDataSetChanged.
	 */
	private ArrayList<TravelSideBaikeBean> baikeBeans;

	public TravelSideBaikeAdapter(ArrayList<TravelSideBaikeBean> baikeBeans) {
		this.baikeBeans = baikeBeans;
	}

	@Override
	public int getCount() {
		return baikeBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return baikeBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TravelSideBaikeBean bean = baikeBeans.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflated with HCData.curContext, which must be set before the list is drawn.
			convertView = View.inflate(HCData.curContext, R.layout.axure_home_travelside_baike_item, null);
			holder = new ViewHolder();
			holder.number = (TextView) convertView.findViewById(R.id.tv_number);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			// A recycled row reuses its holder, so only the text is reset.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.number.setText(bean.number);
		holder.content.setText(bean.content);
		return convertView;
	}

	private class ViewHolder {
		TextView number;
		TextView content;
	}
}
