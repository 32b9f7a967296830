/*
 * Fills a grid of fourteen fixed category cells, each an icon drawable from arr with the word at
 * the same index of words as its caption. Views are reused through a ViewHolder kept in the tag,
 * and getItem returns the drawable resource id for a position.
 */
package com.dorvalor.quyeba.mkhome.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.tools.HCData;

public class TravelSideAdapter2 extends BaseAdapter {
	int [] arr ={R.drawable.axure_xq_guanfang,R.drawable.axure_xq_remeng,R.drawable.axure_xq_tuijian,R.drawable.axure_xq_zijia,R.drawable.axure_xq_dengshan,R.drawable.axure_xq_panyan,R.drawable.axure_xq_paobu,R.drawable.axure_xq_gongyi,R.drawable.axure_xq_luying,R.drawable.axure_xq_huaxue,
			R.drawable.axure_xq_tubu,R.drawable.axure_xq_sheying,R.drawable.axure_xq_qixing,R.drawable.axure_xq_qita};
	
	int [] arr2 ={-1,-2,-3,8,1,2,6,11,10,3,4,7,5,12};
	// 占位图上没有字，每格的字按 arr 的顺序给出
	String [] words ={"官方","热门","推荐","自驾","登山","攀岩","跑步","公益","露营","滑雪","徒步","摄影","骑行","其他"};
	@Override
	public int getCount() {
		// The count comes from arr alone, so words must hold at least as many entries as arr, or
		// getView throws for the extra positions.
		return arr.length;
	}

	@Override
	public Object getItem(int position) {
		return arr[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	ViewHolder holder =null;
		if(convertView ==null){
			convertView =View.inflate(HCData.curContext, R.layout.axure_home_tavelside_item, null);
			holder =new ViewHolder();
			
			holder.name =(TextView) convertView.findViewById(R.id.tv_tavel_name);
			holder.traveImg =(ImageView) convertView.findViewById(R.id.iv_travelside_item_img);
			holder.rl_text =(RelativeLayout) convertView.findViewById(R.id.rl_text);

			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		// The icon shows with its word as the caption.
		holder.name.setText(words[position]);
		// Both caption and icon are set on every call because a recycled cell still shows the
		// previous position's text and image.
		holder.traveImg.setImageResource(arr[position]);
		return convertView;
		
	}
	
	private class ViewHolder{
		
		TextView name;
		ImageView traveImg;
		RelativeLayout rl_text;
	}

}
