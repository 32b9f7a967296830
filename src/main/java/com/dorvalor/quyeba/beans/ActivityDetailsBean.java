/*
 * Plain data holder for one activity's detail view: start, end and due dates as longs, and text
 * fields for place, level, cost, lodging and the like. It also carries an error object, collect
 * and like flags, and two counters; toString prints every field except those two counters.
 */
package com.dorvalor.quyeba.beans;

public class ActivityDetailsBean {

	public long field_date_begin;
	public long field_date_end;
	
	public String field_leaders_name;
	public String field_time_limit;
	
	public String field_province;
	public String field_city;
	public String field_destination;
	public String field_level;
	public String field_intensity;
	public String field_types;
	public String field_member_limit;
	public String field_contace;
	public String field_cost;
	public String field_lodging;
	public String field_vehicle;
	public long field_due_date;
	public String field_assemble;
	public String body;
	
	public ERROR error;
	/**
	 * toString prints these two flags under the names is_collect and is_like.
	 */
	public boolean isCollect;
	public boolean isLike;
	
	/**
	 * Both counters default to 0 and are left out of toString, so they do not show in logs.
	 */
	public int endDays = 0;//结束日期距现在剩余天数
	public int apply_count = 0;//参加人数
	
	@Override
	public String toString() {

		return "ActivityDetailsBean [field_date_begin=" + field_date_begin
				+ ", field_date_end=" + field_date_end + ", field_leaders_name="
				+ field_leaders_name + ", field_time_limit=" + field_time_limit
				+ ", field_province=" + field_province + ", field_city="
				+ field_city + ", field_destination=" + field_destination
				+ ", field_level=" + field_level + ", field_intensity="
				+ field_intensity + ", field_types=" + field_types
				+ ", field_member_limit=" + field_member_limit
				+ ", field_contace=" + field_contace + ", field_cost="
				+ field_cost + ", field_lodging=" + field_lodging
				+ ", field_vehicle=" + field_vehicle + ", field_due_date="
				+ field_due_date + ", field_assemble=" + field_assemble
				+ ", body=" + body + ", error=" + error + ", is_collect="
				+ isCollect + ", is_like=" + isLike + "]";
	}
	
	
}
