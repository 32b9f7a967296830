/*
 * Binds the views of an activity details header and fills them from an ActivityDetailsBean. Either
 * constructor ends in find(), which stores each child view in a public field, so setHeadData works
 * only after construction and only if the view holds every looked-up id. setHeadData also writes
 * the apply count into the shared static Constant.baomingSuccess, so any code reading that field
 * sees the count from the last header filled.
 */
package com.dorvalor.quyeba.mkhome.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.beans.ActivityDetailsBean;
import com.dorvalor.quyeba.mkbase.views.RoundImageView;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.TimeUtil;

public class CommentHeadView {
	public Context context;
	public View view;
	public TextView tv_nickname;
	public TextView tv_end_time_day_number;
	public TextView tv_number_baoming;
	public TextView tv_gather_value;
	public TextView tv_destination_value;
	public TextView tv_end_time_value;
	public TextView tv_activity_time_value;
	public TextView tv_difficulty_level_value;
	public TextView tv_strength_level_value;
	public TextView tv_activity_model_value;
	public TextView tv_team_max_number_value;
	public TextView tv_phone_value;
	public TextView tv_price_value;
	public TextView tv_zhusu_model_value;
	public TextView tv_traffic_model_value;

	public RoundImageView iv_head;
	public RelativeLayout rl_end_time;
	public ImageView iv_details;

	/**
	 * Inflates its own header layout with no parent, so the root's XML layout parameters are not
	 * applied until the caller attaches the view somewhere.
	 */
	public CommentHeadView(Context context) {
		this.view = LayoutInflater.from(context).inflate(
				R.layout.axure_home_travelside_activity_details_head, null);
		this.context = context;
		find();
	}

	/**
	 * Wraps a view the caller already holds; its children must carry the ids that find() looks up,
	 * or the matching fields stay null.
	 */
	public CommentHeadView(View v,Context context) {
		this.view =v;
		this.context = context;
		find();
	}

	/**
	 * Each lookup is cast to the widget type the layout is expected to declare; a mismatch throws
	 * ClassCastException here rather than later, when the field is used.
	 */
	private void find(){
		iv_head = (RoundImageView) view.findViewById(R.id.iv_head);
		rl_end_time = (RelativeLayout) view.findViewById(R.id.rl_end_time);
		iv_details = (ImageView) view.findViewById(R.id.iv_details);
		tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
		tv_end_time_day_number = (TextView) view
				.findViewById(R.id.tv_end_time_day_number);
		tv_number_baoming = (TextView) view
				.findViewById(R.id.tv_number_baoming);
		tv_gather_value = (TextView) view.findViewById(R.id.tv_gather_value);
		tv_destination_value = (TextView) view
				.findViewById(R.id.tv_destination_value);
		tv_end_time_value = (TextView) view
				.findViewById(R.id.tv_end_time_value);
		tv_activity_time_value = (TextView) view
				.findViewById(R.id.tv_activity_time_value);
		tv_difficulty_level_value = (TextView) view
				.findViewById(R.id.tv_difficulty_level_value);
		tv_strength_level_value = (TextView) view
				.findViewById(R.id.tv_strength_level_value);
		tv_activity_model_value = (TextView) view
				.findViewById(R.id.tv_activity_model_value);
		tv_team_max_number_value = (TextView) view
				.findViewById(R.id.tv_team_max_number_value);
		tv_phone_value = (TextView) view.findViewById(R.id.tv_phone_value);
		tv_price_value = (TextView) view.findViewById(R.id.tv_price_value);
		tv_zhusu_model_value = (TextView) view
				.findViewById(R.id.tv_zhusu_model_value);
		tv_traffic_model_value = (TextView) view
				.findViewById(R.id.tv_traffic_model_value);
	}
	
	/** 毫秒转时间*/
	private String formatActivityTime(long beginTime,long endTime){
		// Starts empty so an unknown range shows nothing: with beginTime 1000 and endTime 0 the
		// check below fails and the view is cleared.
		String activityTime = "";
		if(beginTime > 0 && endTime > 0){
			// Both ends go through TimeUtil.timeFormat and are joined with a tilde, giving
			// begin~end.
			activityTime = TimeUtil.timeFormat(beginTime) + "~" + TimeUtil.timeFormat(endTime);
		}
		return activityTime;
	}
	
	public void setHeadData(ActivityDetailsBean activityDetailsBean){
		tv_nickname.setText(activityDetailsBean.field_leaders_name);
		// The due date feeds two views: TimeUtil.getDays produces the day-count text here, and
		// TimeUtil.timeFormat produces the end-time text at the bottom.
		tv_end_time_day_number.setText(TimeUtil.getDays(activityDetailsBean.field_due_date));
		tv_activity_time_value.setText(formatActivityTime(activityDetailsBean.field_date_begin, 
				activityDetailsBean.field_date_end));
		tv_gather_value.setText(activityDetailsBean.field_city);
		tv_destination_value.setText(activityDetailsBean.field_destination);
		tv_difficulty_level_value.setText(activityDetailsBean.field_level);
		// Writes the apply count into the static Constant.baomingSuccess, overwriting whatever an
		// earlier header stored.
		Constant.baomingSuccess = activityDetailsBean.apply_count;
		// Concatenation turns the count into a String for setText.
		tv_number_baoming.setText(activityDetailsBean.apply_count+"");
		tv_strength_level_value.setText(activityDetailsBean.field_intensity);
		tv_activity_model_value.setText(activityDetailsBean.field_types);
		tv_team_max_number_value.setText(activityDetailsBean.field_member_limit);
		tv_phone_value.setText(activityDetailsBean.field_contace);
		tv_price_value.setText(activityDetailsBean.field_cost);
		tv_zhusu_model_value.setText(activityDetailsBean.field_lodging);
		tv_traffic_model_value.setText(activityDetailsBean.field_vehicle);
		tv_end_time_value.setText(TimeUtil.timeFormat(activityDetailsBean.field_due_date));
	}


}
