/*
 * List adapter over story nodes. Each row shows the title, "发布于" plus the formatted create time,
 * the content and a cover image with a default placeholder. Rows are recycled through a ViewHolder
 * in the view tag.
 */
package com.dorvalor.quyeba.mkhome.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.beans.Node;
import com.dorvalor.quyeba.tools.HCData;
import com.dorvalor.quyeba.tools.TimeUtil;

import java.util.Vector;

/**
 * 故事列表的adapter；点击由 TravelSideStoryActivity 处理
 */
public class TravelSideStoryAdapter extends BaseAdapter {

	/**
	 * Public and read on each call, so a caller can mutate or replace it and then call
	 * notifyDataSetChanged.
	 */
	public Vector<Node> storyBeans = null;

	public TravelSideStoryAdapter(Vector<Node> travelSideBeans){
		this.storyBeans = travelSideBeans;
	}

	@Override
	public int getCount() {
		return storyBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return storyBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Node node = storyBeans.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			// Uses HCData.curContext, which must be set before the list is drawn.
			convertView = View.inflate(HCData.curContext,
					R.layout.axure_home_tavelside_story_item, null);

			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.traveImg = (ImageView) convertView.findViewById(R.id.iv_travelside_story_item_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.title.setText(node.title);
		holder.time.setText("发布于" + TimeUtil.timeFormat(node.getCreate()));
		holder.content.setText(node.content);
		// Called on every bind, so a recycled row first shows the placeholder and then this node's
		// cover, not the previous one.
		node.setCover(holder.traveImg, R.drawable.axure_defaultimg);
		return convertView;
	}

	private class ViewHolder {
		TextView title;
		TextView time;
		TextView content;
		ImageView traveImg;
	}
}
