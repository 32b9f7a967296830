/*
 * Plain data for one story or event card: title, times, image and text.
 */
package com.dorvalor.quyeba.beans.home;

/**
 * 独行故事、活动（测试数据）
 */
public class TravelSideStoryBean {
	public String title;
	public String time;
	public String img;
	public String content;
	public String endTime;
}
