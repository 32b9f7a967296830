/*
 * Holds a user's profile and login data and serves as an ImgBean whose image is the avatar. getSex
 * turns the gender text into a number, and getXQJarr turns the interest set into a JSON array of
 * pinyin names. The setCover variants look the avatar up in the image cache under uid plus the
 * URL's MD5. setCoverDown also downloads the avatar when it is missing.
 */
package com.dorvalor.quyeba.beans;

import android.widget.ImageView;

import com.dorvalor.quyeba.imgtools.ImgBean;
import com.dorvalor.quyeba.imgtools.ImgShowUtil;
import com.dorvalor.quyeba.imgtools.ImgUtil;

import org.json.JSONArray;

import java.io.Serializable;
import java.util.HashSet;

/**
 * 用户信息
 */
public class User implements Serializable, ImgBean {

	public String uid;
	public String name;// 登录名，也是聊天用的名字
	public String mail;
	public String pwd;
	public String badges;
	public String sessid;
	public String session_name;
	public String vip;
	public String gender;// 男/女
	public String touxiangURL;// 头像
	public String level;
	public int follow;// 关注数
	public int fans;// 粉丝数
	public HashSet<Xingqu> xqSet;// 兴趣，可能含 null
	public boolean isFollow;// 当前用户是否已关注
	public ERROR error;

	/**
	 * 男 1，女 2，其他 0
	 */
	public int getSex() {
		if ("男".equals(gender)) {
			return 1;
		} else if ("女".equals(gender)) {
			return 2;
		}
		return 0;
	}

	/**
	 * 兴趣的 pname 数组（没有兴趣时为 null）
	 */
	public JSONArray getXQJarr() {
		// Returning null rather than an empty array lets the caller tell that no interest set
		// exists at all.
		if (xqSet == null) {
			return null;
		}
		JSONArray arr = new JSONArray();
		for (Xingqu xq : xqSet) {
			// Null entries and entries without a pinyin name are skipped, so a set holding one
			// valid interest and one null yields a one-element array.
			if (xq != null && xq.pname != null) {
				arr.put(xq.pname);
			}
		}
		return arr;
	}

	@Override
	public void setCover(ImageView imageView) {
		new ImgShowUtil(uid, ImgUtil.md5(getImageDownUrl())).setCover(imageView);
	}

	public void setCover(ImageView imageView, int defalutResId) {
		new ImgShowUtil(uid, ImgUtil.md5(getImageDownUrl())).setCover(
				imageView, defalutResId);
	}

	public void setCoverDown(ImageView imageView, int defalutResId, int x) {
		new ImgShowUtil(uid, ImgUtil.md5(getImageDownUrl())).setCoverDown(
				imageView, defalutResId, getImageDownUrl());
	}

	@Override
	public String getImageDownUrl() {
		// The string "null" counts as no avatar, just like null and empty text, so it is never
		// handed on as a download URL.
		if (touxiangURL == null || "".equals(touxiangURL)
				|| "null".equals(touxiangURL)) {
			return "";
		}
		return touxiangURL;
	}

	@Override
	public String toString() {
		return "User [uid=" + uid + ", name=" + name + ", mail=" + mail
				+ ", gender=" + gender + ", touxiangURL=" + touxiangURL
				+ ", level=" + level + ", follow=" + follow + ", fans=" + fans
				+ ", isFollow=" + isFollow + ", error=" + error + "]";
	}
}
