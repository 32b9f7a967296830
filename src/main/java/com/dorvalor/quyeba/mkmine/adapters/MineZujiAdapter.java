/*
 * Binds Dongtai entries to rows that alternate between two halves: even positions fill the first
 * half (rl1) and odd positions fill the second (rl2). In the chosen half, an entry whose op is
 * "checkin" shows its destination in the place block, and any other op shows the node's cover and
 * title in the image block. The first row also gets a dot image and a different line background. A
 * tap on either image opens the story details screen with the node found at the row's position
 * when the tap happens.
 */
package com.dorvalor.quyeba.mkmine.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.beans.Dongtai;
import com.dorvalor.quyeba.mkhome.activitys.TravelSideStoryDetailsActivity;
import com.dorvalor.quyeba.tools.HCData;

import java.util.List;

public class MineZujiAdapter extends BaseAdapter {


	private Context context;
	private List<Dongtai> dongtaiList;

	public MineZujiAdapter(Context context) {
		this.context = context;
	}

	public MineZujiAdapter(Context context, List<Dongtai> dongtaiList) {
		this.context = context;
		this.dongtaiList = dongtaiList;
	}

	@Override
	public int getCount() {
		// Reads dongtaiList directly, so the adapter needs the two-argument constructor before it
		// is shown in a list.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewItem item;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.axure_mine_item_zuji, null);
			item = new ViewItem();
			item.dianImg = (ImageView) convertView
					.findViewById(R.id.axure_mine_item_zuji_dianimg);
			item.rl = (RelativeLayout) convertView
					.findViewById(R.id.axure_mine_item_zuji_rl);
			item.rl1 = (RelativeLayout) convertView
					.findViewById(R.id.axure_mine_item_zuji_rl1);
			item.rl2 = (RelativeLayout) convertView
					.findViewById(R.id.axure_mine_item_zuji_rl2);
			item.rl11 = (RelativeLayout) convertView
					.findViewById(R.id.axure_mine_item_zuji_rl11);
			item.rl12 = (RelativeLayout) convertView
					.findViewById(R.id.axure_mine_item_zuji_rl12);
			item.rl21 = (RelativeLayout) convertView
					.findViewById(R.id.axure_mine_item_zuji_rl21);
			item.rl22 = (RelativeLayout) convertView
					.findViewById(R.id.axure_mine_item_zuji_rl22);

			item.img1 = (ImageView) convertView
					.findViewById(R.id.axure_mine_item_zuji_img1);
			item.img2 = (ImageView) convertView
					.findViewById(R.id.axure_mine_item_zuji_img2);
			item.img1TimeTX = (TextView) convertView
					.findViewById(R.id.axure_mine_item_zuji_img1_timeTx);
			item.img2TimeTX = (TextView) convertView
					.findViewById(R.id.axure_mine_item_zuji_img2_timeTx);
			item.img1TitleTX = (TextView) convertView
					.findViewById(R.id.axure_mine_item_zuji_img1_titleTx);
			item.img2TitleTX = (TextView) convertView
					.findViewById(R.id.axure_mine_item_zuji_img2_titleTx);
			item.dw1TimeTX = (TextView) convertView
					.findViewById(R.id.axure_mine_item_zuji_dw1_timeTx);
			item.dw2TimeTX = (TextView) convertView
					.findViewById(R.id.axure_mine_item_zuji_dw2_timeTx);
			item.dw1PlaceTX = (TextView) convertView
					.findViewById(R.id.axure_mine_item_zuji_dw1_placeTx);
			item.dw2PlaceTX = (TextView) convertView
					.findViewById(R.id.axure_mine_item_zuji_dw2_placeTx);
			convertView.setTag(item);
		} else {
			item = (ViewItem) convertView.getTag();
		}

		Dongtai dongtai = dongtaiList.get(position);
		// Only position 0 shows the dot and uses redline2, and every later row hides it and uses
		// the plain line. Both branches set both properties, so a reused row can't carry the first
		// row's look.
		if (position == 0) {
			item.dianImg.setVisibility(View.VISIBLE);
			item.rl.setBackgroundResource(R.drawable.axure_mine_redline2);
		} else {
			item.dianImg.setVisibility(View.GONE);
			item.rl.setBackgroundResource(R.drawable.axure_mine_redline);
		}

		// Parity picks the half: positions 0 and 2 use rl1, rl11 and rl12, while positions 1 and 3
		// use rl2, rl21 and rl22. The other half is hidden, so whatever a reused row left in it
		// stays out of sight.
		if (position % 2 == 0) {
			item.rl1.setVisibility(View.VISIBLE);
			item.rl2.setVisibility(View.GONE);

			// A checkin entry reads only getDestination(), and within its half the image block is
			// hidden and the place block shown.
			if ("checkin".equals(dongtai.getOp())) {
				item.rl11.setVisibility(View.GONE);
				item.rl12.setVisibility(View.VISIBLE);
				item.dw1PlaceTX.setText(dongtai.getDestination() + "");
			} else {
				item.rl11.setVisibility(View.VISIBLE);
				item.rl12.setVisibility(View.GONE);
				// Any other op calls getNode().getTitle(), so such an entry must carry a node.
				dongtai.setCover(item.img1);
				item.img1TitleTX.setText(dongtai.getNode().getTitle() + "");
			}

		} else {
			item.rl1.setVisibility(View.GONE);
			item.rl2.setVisibility(View.VISIBLE);
			if ("checkin".equals(dongtai.getOp())) {
				item.rl21.setVisibility(View.GONE);
				item.rl22.setVisibility(View.VISIBLE);
				item.dw2PlaceTX.setText(dongtai.getDestination() + "");
			} else {
				item.rl21.setVisibility(View.VISIBLE);
				item.rl22.setVisibility(View.GONE);
				dongtai.setCover(item.img2);
				item.img2TitleTX.setText(dongtai.getNode().getTitle() + "");
			}
		}

		// Both image listeners are attached on every bind, whichever half is visible. They capture
		// the position and fetch the entry again when tapped, so a tap made after the list has
		// changed opens the entry then at that position.
		item.img1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HCData.curContext, TravelSideStoryDetailsActivity.class);
				intent.putExtra("node", dongtaiList.get(position).getNode());
				HCData.curContext.startActivity(intent);
			}
		});

		item.img2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HCData.curContext, TravelSideStoryDetailsActivity.class);
				intent.putExtra("node", dongtaiList.get(position).getNode());
				HCData.curContext.startActivity(intent);
			}
		});
		
		return convertView;
	}

	/**
	 * Holds the child views of both halves, so that either half can be filled on a reused row
	 * without new lookups.
	 */
	private class ViewItem {
		ImageView dianImg, img1, img2;
		TextView img1TimeTX, img2TimeTX, img1TitleTX, img2TitleTX, dw1TimeTX,
				dw2TimeTX, dw1PlaceTX, dw2PlaceTX;
		RelativeLayout rl, rl1, rl2, rl11, rl12, rl21, rl22;
	}

}
