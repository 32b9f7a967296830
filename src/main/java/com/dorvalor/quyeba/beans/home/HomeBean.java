/*
 * Plain data for one home feed entry, held as seven public strings.
 */
package com.dorvalor.quyeba.beans.home;

/**
 * 首页动态（测试数据）
 */
public class HomeBean {
	public String nickName;
	public String time;
	public String interestTags;
	public String img;
	public String head;
	public String context;
	public String sex;
}
