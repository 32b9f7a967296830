/*
 * One comment by a user, with its text, time and author head-image URL. Its cover loads through
 * ImgShowUtil keyed by the author's uid and the MD5 of the head URL. getImageDownUrl turns a null
 * or empty headUrl into "", so the MD5 is taken of a non-null string.
 */
package com.dorvalor.quyeba.beans;

import android.widget.ImageView;

import com.dorvalor.quyeba.imgtools.ImgBean;
import com.dorvalor.quyeba.imgtools.ImgShowUtil;
import com.dorvalor.quyeba.imgtools.ImgUtil;

public class Comment implements ImgBean {

	public String cid;
	public String uid;
	public String name;
	public String body;
	public long time;
	public String headUrl;

	@Override
	public String toString() {
		return "Comment [cid=" + cid + ", uid=" + uid + ", name=" + name
				+ ", body=" + body + ", time=" + time + "]";
	}

	@Override
	public void setCover(ImageView imageView) {
		ImgShowUtil imgShowUtil = new ImgShowUtil(uid,
				ImgUtil.md5(getImageDownUrl()));
		imgShowUtil.setCover(imageView);
	}

	public void setCover(ImageView imageView, int defalutResId) {
		ImgShowUtil imgShowUtil = new ImgShowUtil(uid,
				ImgUtil.md5(getImageDownUrl()));
		imgShowUtil.setCover(imageView, defalutResId);
	}

	@Override
	public String getImageDownUrl() {
		String imgUrl = "";
		if (headUrl != null && !"".equals(headUrl)) {
			imgUrl = headUrl;
		}
		return imgUrl;
	}

}
