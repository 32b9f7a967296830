/*
 * Plain data for one encyclopedia row, held as three public strings.
 */
package com.dorvalor.quyeba.beans.home;

/**
 * 独行百科（测试数据）
 */
public class TravelSideBaikeBean {
	public String number;
	public String head;
	public String content;
}
