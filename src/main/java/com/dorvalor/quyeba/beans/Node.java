/*
 * One published item, either a status or an activity, with its id, title, text, image URL,
 * publisher, creation time, activity fields, and voice message path and length. As an ImgBean, its
 * cover loads through ImgShowUtil keyed by nid and the MD5 of the download URL. getImageDownUrl
 * appends a "!205x0.jpg" thumbnail suffix to URLs that lack one, while getImageSourceUrl strips
 * such a suffix from imageUrl.
 */
package com.dorvalor.quyeba.beans;

import android.widget.ImageView;

import com.dorvalor.quyeba.imgtools.ImgBean;
import com.dorvalor.quyeba.imgtools.ImgShowUtil;
import com.dorvalor.quyeba.imgtools.ImgUtil;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Node implements Serializable,ImgBean {

	public int nid = 0;// 内容id：如果是活动的话，就是活动id

	public String title;// 内容标题
	public String content;// 内容的具体文字

	public String volumePath;// 音量大小对于的路径

	public String imageUrl;// 图片

	/**
	 * Starts as an empty User rather than null, so reads of user fields get a value until setUser
	 * replaces it; setUser(null) undoes that.
	 */
	public User user = new User();// 发布人信息
	public long create;//创建时间
	public String activity_data;//活动日期
	public String activity_type;//活动类型（walk,car,bike）
	public String destination;//目的地
	public String apply_end;//申请结束日期
	public String endDays;//距结束日期剩余天数
	public String type;//状态(status)or活动(activity)
	public int voice_length;//语音消息的长度
	public String voice_url;//语音消息的路径
	
	/**
	 * Both setCover overloads pass nid to ImgShowUtil; an unset nid is 0.
	 */
	public void setCover(ImageView imageView) {
		ImgShowUtil imgShowUtil = new ImgShowUtil(nid,
				ImgUtil.md5(getImageDownUrl()));
		imgShowUtil.setCover(imageView);
	}

	public void setCover(ImageView imageView,int defalutResId) {
		ImgShowUtil imgShowUtil = new ImgShowUtil(nid,
				ImgUtil.md5(getImageDownUrl()));
		imgShowUtil.setCover(imageView, defalutResId);
	}

	/**
	 * Treats null, "" and the text "null" as no image and returns "". A URL already matching
	 * .*!.*x.*jpg (case-insensitive) is kept; any other gets "!205x0.jpg" appended, so "a.png"
	 * becomes "a.png!205x0.jpg".
	 */
	@Override
	public String getImageDownUrl() {
		String imgUrl = "";
		if (imageUrl == null || "".equals(imageUrl)
				|| "null".equals(imageUrl)) {
			return imgUrl;
		} else {
			Pattern p = Pattern.compile(".*!.*x.*jpg$", Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(imageUrl);
			boolean b = m.matches();
			if (b) {
				imgUrl = imageUrl;
			} else {
				imgUrl = imageUrl+"!205x0.jpg";
			}
		}
		return imgUrl;
	}
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setCreate(long create) {
		this.create = create;
	}
	
	public long getCreate() {
		return create;
	}
	
	public String getActivity_data() {
		return activity_data;
	}
	public void setActivity_data(String activity_data) {
		this.activity_data = activity_data;
	}
	public String getActivity_type() {
		return activity_type;
	}
	public void setActivity_type(String activity_type) {
		this.activity_type = activity_type;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public int getNid() {
		return nid;
	}

	public void setNid(int nid) {
		this.nid = nid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	

	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * For example, "a.jpg!205x0.jpg" gives "a.jpg", while "a.png" does not match and comes back
	 * unchanged.
	 */
	public String getImageSourceUrl() {
		Pattern p = Pattern.compile(".*!.*x.*jpg$", Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(imageUrl == null ? "" : imageUrl);
		boolean b = m.matches();
		// Gives back the URL before the last "!", undoing the suffix; a null imageUrl gives null.
		return b?imageUrl.substring(0, imageUrl.lastIndexOf("!")):imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	@Override
	public String toString() {
		return "Node [nid=" + nid + ", title=" + title + ", content="
				+ content + ", imageUrl=" + imageUrl + ", user="
				+ user + ", create=" + create  + ", activity_data=" + activity_data 
				+", activity_type=" + activity_type + ", destination="+ destination 
				+", apply_end=" + apply_end + ", endDays=" + endDays + ", type=" + type +", voice_url=" +voice_url+"]";
	}

}
