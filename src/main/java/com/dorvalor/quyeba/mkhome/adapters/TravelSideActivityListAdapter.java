/*
 * Binds a vector of activity Nodes to rows inflated from a layout, with child views cached in a
 * private ViewHolder kept in the row tag. Each row shows the title, publish time, destination,
 * activity type and date, plus a line counting the days left to sign up, whose number setTextColor
 * tints. updateAdapter swaps the vector's contents in place and refreshes the list.
 */
package com.dorvalor.quyeba.mkhome.adapters;

import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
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

public class TravelSideActivityListAdapter extends BaseAdapter {

	public Vector<Node> activityDetailsBeans = null;
    private Handler handler;
	
	/**
	 * The handler is stored but not used.
	 */
	public TravelSideActivityListAdapter(Vector<Node> travelSideBeans,Handler handler){
		this.activityDetailsBeans = travelSideBeans;
        this.handler=handler;
	}
	
	@Override
	public int getCount() {
		return activityDetailsBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return activityDetailsBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // Views are looked up with findViewById only when a row is first inflated; recycled rows
        // reuse the cached holder.
        final Node node = activityDetailsBeans.get(position);
		ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(HCData.curContext,
                    R.layout.axure_home_tavelside_activity_list_list_item, null);

            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_activity_end = (TextView) convertView.findViewById(R.id.tv_activity_end);
            holder.tv_activity_time_value = (TextView) convertView.findViewById(R.id.tv_activity_time_value);
            holder.tv_activity_model_value = (TextView) convertView.findViewById(R.id.tv_activity_model_value);
            holder.tv_gather_value = (TextView) convertView.findViewById(R.id.tv_gather_value);
            holder.tv_destination_value = (TextView) convertView.findViewById(R.id.tv_destination_value);
            holder.traveImg = (ImageView) convertView.findViewById(R.id.iv_travelside_story_item_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(node.title);
        // endDays is passed as a string; setTextColor parses it to pick the span length.
        holder.tv_activity_end.setText(setTextColor("距离报名结束还有",node.endDays,"天"));
        // The create value goes through TimeUtil.timeFormat and is prefixed with the publish
        // label.
        holder.time.setText("发布于" + TimeUtil.timeFormat(node.getCreate()));
        holder.tv_destination_value.setText(node.getDestination());
        holder.tv_activity_model_value.setText(node.getActivity_type());
        holder.tv_activity_time_value.setText(node.getActivity_data());
		return convertView;
	}

	private class ViewHolder {
		TextView title;
		TextView time;
        //距离报名结束还有
        TextView tv_activity_end;
        //活动时间
        TextView tv_activity_time_value;
        //活动模式
        TextView tv_activity_model_value;
        //集合地
        TextView tv_gather_value;
		//目的地
		TextView tv_destination_value;
		ImageView traveImg;
	}
    /**
     * Joins the three parts and tints only the digits of days, from the digit count back from the
     * end and stopping before the last character. Example: days "16" is two digits, so the span is
     * length-3 to length-1 and covers "16". This assumes day is one character. Values of 1000 or
     * more, or below 0, get no tint.
     */
    private SpannableStringBuilder setTextColor(String content,String days,String day){
        //距离报名结束还有16天
        String temp=content+days+day;
        SpannableStringBuilder ss = new SpannableStringBuilder(temp);

        try {
            int dayss= Integer.valueOf(days);
            if(dayss>=100&&dayss<1000){
                ss.setSpan(new ForegroundColorSpan(HCData.curContext.getResources().getColor(R.color.r2)), temp.length()-4, temp.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else if(dayss>=10&&dayss<100){
                ss.setSpan(new ForegroundColorSpan(HCData.curContext.getResources().getColor(R.color.r2)), temp.length()-3, temp.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else if(dayss>=0&&dayss<10){
                ss.setSpan(new ForegroundColorSpan(HCData.curContext.getResources().getColor(R.color.r2)), temp.length()-2, temp.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }catch (NumberFormatException e){
            // Text that is not a number lands here, where the span runs from 0 to 1 and tints the
            // first character of the text.
            String temp1="00";
            ss.setSpan(new ForegroundColorSpan(HCData.curContext.getResources().getColor(R.color.r2)), temp1.length() - 2, temp1.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return ss;
    }
	/**
	 * The vector is refilled in place, so its identity never changes; if it is null, only the
	 * refresh happens.
	 */
	public void updateAdapter(Vector<Node> list) {
		if (activityDetailsBeans != null){
			activityDetailsBeans.clear();
			activityDetailsBeans.addAll(list);
		}
		notifyDataSetChanged();
	}
}
