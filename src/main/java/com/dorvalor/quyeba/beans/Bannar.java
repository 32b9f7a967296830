/*
 * Banner record from the server: title, body text, image URL, link target and status (1 valid, 0
 * invalid, -1 deleted). As an ImgBean, its setCover does nothing, and getImageDownUrl prints the
 * banner field to stdout and returns it as is.
 */
package com.dorvalor.quyeba.beans;

import android.widget.ImageView;

import com.dorvalor.quyeba.imgtools.ImgBean;

public class Bannar implements ImgBean {

	public int id;
	public String city;
	public String title;// 标题
	public String content;// 正文文字
	public String banner = "";// Banner图片
	public String target;// Banner连接
	public int status;// 数据状态： 1为有效，0为无效，-1为已经删除
	public String error;// 错误信息， ‘’为绝对无错误，一切其他字符为错误信息

	@Override
	public String toString() {
		return "Bannar [id=" + id + ", city=" + city + ", title=" + title
				+ ", content=" + content + ", banner=" + banner + ", status="
				+ status + ", error=" + error + ",target=" + target + "]";
	}

	@Override
	public void setCover(ImageView imageView) {
		
	}

	@Override
	public String getImageDownUrl() {
		System.out.print(banner);
		if (banner == null || "".equals(banner)){
			return banner;
		}else{
			return banner;
		}
	}
}
