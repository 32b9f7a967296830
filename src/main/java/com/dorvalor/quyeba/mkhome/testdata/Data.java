/*
 * Builds fixed in-memory sample lists, one static method per bean type, with no network or file
 * access. Each method creates a new ArrayList, fills it in a counted loop, and puts the loop index
 * into text fields so rows can be told apart. The methods share no state, so they can be called in
 * any order, and each call returns a fresh list that the caller may change freely.
 */
package com.dorvalor.quyeba.mkhome.testdata;

import com.dorvalor.quyeba.beans.NearBean;
import com.dorvalor.quyeba.beans.User;
import com.dorvalor.quyeba.beans.home.ChatQunZuBean;
import com.dorvalor.quyeba.beans.home.HomeBean;
import com.dorvalor.quyeba.beans.home.TravelSideBaikeBean;
import com.dorvalor.quyeba.beans.home.TravelSideBean;
import com.dorvalor.quyeba.beans.home.TravelSideStoryBean;

import java.util.ArrayList;

public class Data {

	/**
	 * Returns 15 HomeBean rows. The sex field alternates from i % 2, so i = 3 gives "1" and i = 4
	 * gives "0". Image and head fields are empty strings.
	 */
	public static ArrayList<HomeBean> getHomeBeans() {

		ArrayList<HomeBean> list = new ArrayList<HomeBean>();
		for (int i = 0; i < 15; i++) {
			HomeBean bean = new HomeBean();
			bean.nickName = "狂人" + i;
			bean.time = i + "分钟前";
			bean.interestTags = "0";
			bean.img = "";
			bean.head = "";
			bean.context = i + "我们的旅行";
			bean.sex = i % 2 + "";
			list.add(bean);
		}
		return list;
	}

	/**
	 * Returns 40 entries, more than any other list here. Each has only a name ending in its index
	 * and an empty url.
	 */
	public static ArrayList<TravelSideBean> getTravelSideBeans() {

		ArrayList<TravelSideBean> list = new ArrayList<TravelSideBean>();
		for (int i = 0; i < 40; i++) {
			TravelSideBean bean = new TravelSideBean();
			bean.travelName = "乐山" + i;
			bean.url = "";
			list.add(bean);
		}
		return list;
	}

	/**
	 * 独行故事
	 */
	public static ArrayList<TravelSideStoryBean> getTravelSideStoryBeans() {

		ArrayList<TravelSideStoryBean> list = new ArrayList<TravelSideStoryBean>();
		for (int i = 0; i < 15; i++) {
			TravelSideStoryBean bean = new TravelSideStoryBean();
			bean.title = "贡嘎西南坡徒步穿越" + i;
			// The index fills both the month and the day slot of the time text, so i = 5 puts 5 in
			// each.
			bean.time = "发布于 2012-" + i + "-" + i;
			bean.img = "";
			bean.content = i + "在极限攀登领域，轻量化是一种铺天盖地的潮流，装备的重量都是以克来计算。";
			list.add(bean);
		}
		return list;
	}

	/**
	 * 独行故事详情
	 */
	public static ArrayList<TravelSideStoryBean> getTravelSideStoryDetailsBeans() {

		// Same shape as getTravelSideStoryBeans, but title and time follow the name and
		// minutes-ago pattern of getHomeBeans.
		ArrayList<TravelSideStoryBean> list = new ArrayList<TravelSideStoryBean>();
		for (int i = 0; i < 15; i++) {
			TravelSideStoryBean bean = new TravelSideStoryBean();
			bean.title = "狂人" + i;
			bean.time = i + "分钟前";
			bean.img = "";
			bean.content = i + "在极限攀登领域，轻量化是一种铺天盖地的潮流，装备的重量都是以克来计算。";
			list.add(bean);
		}
		return list;
	}

	/**
	 * 独行活动
	 */
	public static ArrayList<TravelSideStoryBean> getTravelSideActivityListBeans() {

		ArrayList<TravelSideStoryBean> list = new ArrayList<TravelSideStoryBean>();
		for (int i = 0; i < 15; i++) {
			TravelSideStoryBean bean = new TravelSideStoryBean();
			bean.title = "贡嘎西南坡徒步穿越" + i;
			bean.time = "发布于 2012-" + i + "-" + i;
			bean.img = "";
			// In this list endTime is filled instead of content; content is not assigned here.
			bean.endTime = "距离报名结束时间还有" + i + "天";
			list.add(bean);
		}
		return list;
	}

	/**
	 * 独行百科
	 */
	public static ArrayList<TravelSideBaikeBean> getTravelSideBaikeBeans() {

		ArrayList<TravelSideBaikeBean> list = new ArrayList<TravelSideBaikeBean>();
		for (int i = 0; i < 15; i++) {
			TravelSideBaikeBean bean = new TravelSideBaikeBean();
			// number is the index as a string, e.g. "7" for i = 7.
			bean.number = "" + i;
			bean.head = "";
			bean.content = i + "滑雪前做哪些准备比较好？特别是在拉伸运动之外还有其他推荐码？";
			list.add(bean);
		}
		return list;
	}

	/**
	 * 私信对话
	 */
	public static ArrayList<User> getChatsBeans() {

		ArrayList<User> list = new ArrayList<User>();
		for (int i = 0; i < 15; i++) {
			User bean = new User();
			bean.name = "狂人" + i;
			// Even indexes get one gender and vip "1", odd ones the other gender and vip "0", so
			// the list alternates starting at index 0.
			if (i % 2 == 0) {
				bean.gender = "男";
				bean.vip = "1";
			} else {
				bean.gender = "女";
				bean.vip = "0";
			}
			// Every user gets the same uid, so only name tells these rows apart.
			bean.uid = "84723";
			list.add(bean);
		}
		return list;
	}

	/**
	 * 群组对话
	 */
	public static ArrayList<ChatQunZuBean> getQunZuBeans() {

		ArrayList<ChatQunZuBean> list = new ArrayList<ChatQunZuBean>();
		for (int i = 0; i < 15; i++) {
			ChatQunZuBean bean = new ChatQunZuBean();
			// The long text is the same for every row apart from the index at its end, and time is
			// fixed for all rows.
			bean.content = "最后一次群消息的内容最后一次群消息的内容最后最后一次群消息的内容最后一次群消息的内容最后最后一次群消息的内容最后一次群消息的内容最后一次群消息的内容"
					+ i;
			bean.qunzuName = "群组名字" + i;
			bean.time = "12:24";
			list.add(bean);
		}
		return list;
	}

	/**
	 * 附近的人
	 */
	public static ArrayList<NearBean> getNearsBeans() {

		ArrayList<NearBean> list = new ArrayList<NearBean>();
		for (int i = 0; i < 15; i++) {
			NearBean bean = new NearBean();
			bean.name = "狂人" + i;
			bean.head = "";
			// Distance is "0.0" followed by the index, so i = 3 gives "0.03" and i = 12 gives
			// "0.012".
			bean.kiloMetres = "0.0" + i;
			list.add(bean);
		}
		return list;
	}
}
