/*
 * Binds a list of Award entries to rows inflated from the baoku item layout, reusing rows through
 * a BaokuItem holder stored in the view tag. Each bind has the award set its own cover on the row
 * image and attaches a click listener that holds that award. A tap starts TestCamera from the
 * shared HCData.curContext with action "detail", the award as extra "node", and
 * FLAG_ACTIVITY_CLEAR_TOP. The constructor takes a Vector and keeps it by reference, so reads go
 * straight to the caller's Vector.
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
import com.dorvalor.quyeba.beans.Award;
import com.dorvalor.quyeba.mkmiddle.activitys.TestCamera;
import com.dorvalor.quyeba.tools.HCData;

import java.util.List;
import java.util.Vector;

public class MineBaokuAdapter extends BaseAdapter {

	private List<Award> baokuList;
	private Context context;

	public MineBaokuAdapter(Context context, Vector<Award> baokuList) {
		this.context = context;
		this.baokuList = baokuList;
	}

	@Override
	public int getCount() {
		return baokuList.size();
	}

	@Override
	public Object getItem(int position) {
		return baokuList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		BaokuItem baokuItem;
		// Inflate and look up the child views only for a new row; a reused row gets its holder
		// back from the tag.
		if (convertView == null) {
			baokuItem = new BaokuItem();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.axure_mine_item_baoku, null);
			baokuItem.fmImg = (ImageView) convertView.findViewById(R.id.axure_mine_item_baoku_img);
			baokuItem.titleTx = (TextView) convertView.findViewById(R.id.axure_mine_item_baoku_title);
			convertView.setTag(baokuItem);
		} else {
			baokuItem = (BaokuItem) convertView.getTag();
		}
		Log.e("baokuList.get(position)", "baokuList.get(position):"+baokuList.get(position).getClass());
		// The listener receives the award through its constructor instead of the position, so a
		// tap opens the award that was bound when the listener was attached.
		class myClickListener implements View.OnClickListener{
			Award award;
			public myClickListener(Award award) {
				this.award=award;
			}
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HCData.curContext, TestCamera.class);
				intent.putExtra("action", "detail");
				intent.putExtra("node", award);
				// With CLEAR_TOP, if a TestCamera is already in the task's back stack, the
				// activities above it are removed and it receives this intent.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				HCData.curContext.startActivity(intent);
			}
		};
		Award award = baokuList.get(position);
		award.setCover(baokuItem.fmImg);
		System.out.print(award);
		// A new listener is attached on every bind, replacing the one a reused row kept from its
		// previous award.
		convertView.setOnClickListener(new myClickListener(award));
		
		return convertView;
	}

	/**
	 * Holds the cover image and title views of one row so a reused row skips the lookups.
	 */
	public class BaokuItem {
		ImageView fmImg;// 封面图片
		TextView titleTx;// 宝库信息标题
	}
}
