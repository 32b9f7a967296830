/*
 * Binds a list of Node entries to rows that reuse the dongtai item layout, filling only the cover,
 * title, creation time and content. Rows are reused through a DongtaiItem holder kept in the view
 * tag, so the lookups run once per inflated row. A tap on a row opens one of two detail screens
 * from HCData.curContext, chosen by the node's type. Although the fields are named dongtai, every
 * element is a Node.
 */
package com.dorvalor.quyeba.mkmine.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.beans.Node;
import com.dorvalor.quyeba.mkhome.activitys.TravelSideActivitysDetailsActivity;
import com.dorvalor.quyeba.mkhome.activitys.TravelSideStoryDetailsActivity;
import com.dorvalor.quyeba.tools.HCData;

import java.util.List;

public class MineShoucangAdapter extends BaseAdapter {

	private List<Node> dongtaiList;
	private Context context;

	public MineShoucangAdapter(Context context, List<Node> dongtaiList) {
		this.context = context;
		this.dongtaiList = dongtaiList;
	}

	@Override
	public int getCount() {
		return dongtaiList.size();
	}

	@Override
	public Object getItem(int position) {
		return dongtaiList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DongtaiItem dongtaiItem;
		// Only the four views that are filled below are looked up; the other child views of the
		// shared layout keep whatever the layout gives them.
		if (convertView == null) {
			dongtaiItem = new DongtaiItem();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.axure_mine_item_dongtai, null);
			dongtaiItem.fmImg = (ImageView) convertView.findViewById(R.id.axure_mine_item_dongtai_img);
			dongtaiItem.titleTx = (TextView) convertView.findViewById(R.id.axure_mine_item_dongtai_title);
			dongtaiItem.timeTx = (TextView) convertView.findViewById(R.id.axure_mine_item_dongtai_time);
			dongtaiItem.contentTx = (TextView) convertView
					.findViewById(R.id.axure_mine_item_dongtai_content);
			convertView.setTag(dongtaiItem);
		} else {
			dongtaiItem = (DongtaiItem) convertView.getTag();
		}
		Log.e("dongtaiList.get(position)", "dongtaiList.get(position):"+dongtaiList.get(position).getClass());
		// final so that the click listener can capture the node bound at this position.
		final Node node = dongtaiList.get(position);
		node.setCover(dongtaiItem.fmImg);
		dongtaiItem.titleTx.setText(node.getTitle() + "");
		// getCreate() is shown as returned, with no date formatting, unlike the time in the
		// dongtai list, which goes through Util.formatData.
		dongtaiItem.timeTx.setText(node.getCreate() + "");
		dongtaiItem.contentTx.setText(node.getContent() + "");
		//收藏的故事如果是story直接跳转至那一页，如果不是普通
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Story and micro_story nodes are sent by nid alone, while every other type passes
				// the whole node as extra "node". The dongtai list, by contrast, also sends the
				// node for stories.
				if ("story".equals(node.getType()) || "micro_story".equals(node.getType())) {
					Intent intent = new Intent(HCData.curContext, TravelSideActivitysDetailsActivity.class);
					intent.putExtra("nid", node.nid);
					HCData.curContext.startActivity(intent);
				}else{
					Intent intent = new Intent(HCData.curContext, TravelSideStoryDetailsActivity.class);
					intent.putExtra("node", node);
					HCData.curContext.startActivity(intent);
				}
				
			}	
		});
		return convertView;
	}

	/**
	 * Holds the four filled views of a row so a reused row skips the lookups.
	 */
	public class DongtaiItem {
		ImageView fmImg;// 封面图片
		TextView titleTx;// 动态标题
		TextView timeTx;// 时间
		TextView contentTx;// 内容
	}
}
