/*
 * Plain data for one group chat row: message text, group name and time.
 */
package com.dorvalor.quyeba.beans.home;

/**
 * 群组对话（测试数据）
 */
public class ChatQunZuBean {
	public String content;
	public String qunzuName;
	public String time;
}
