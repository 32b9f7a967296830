/*
 * Plain data for one travel item: a name and a URL.
 */
package com.dorvalor.quyeba.beans.home;

/**
 * 独行（测试数据）
 */
public class TravelSideBean {
	public String travelName;
	public String url;
}
