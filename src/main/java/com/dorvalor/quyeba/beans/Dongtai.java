/*
 * One feed entry wrapping a Node, with an entry type (checkin, activity or status), an operation
 * (insert, update or delete), a time, a destination and a check-in id. Title, content, cover and
 * image URLs are all read through the node. getTitle, getContent and getHeadImageDownUrl fall back
 * to "" when node is null, while setCover and getImageDownUrl dereference node directly and need
 * it set first.
 */
package com.dorvalor.quyeba.beans;

import android.widget.ImageView;

import com.dorvalor.quyeba.imgtools.ImgBean;
import com.dorvalor.quyeba.imgtools.ImgShowUtil;
import com.dorvalor.quyeba.imgtools.ImgUtil;

import java.io.Serializable;

public class Dongtai implements ImgBean,Serializable {
	
	private Node node;
	private String destination;
	private String type;//checkin 签到，activity,status
	private String op;//insert,update,delete
	private long time;
	private String checkinId;
	
	
	
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public String getOp() {
		return op;
	}
	public void setOp(String op) {
		this.op = op;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public Node getNode() {
		return node;
	}
	public void setNode(Node node) {
		this.node = node;
	}	
	
	@Override
	public String toString() {
		// Prints the detail only when op, type and node are all set; otherwise it returns "Dongtai
		// null".
		if (op != null && type != null && node != null) {
			return "Dongtai [op=" + op + ", type=" + type + ", node="
					+ node.toString() + "]";
		}
		return "Dongtai null";
	}
	public String getDestination() {
		return destination;
	}
	public void setDestination(String destination) {
		this.destination = destination;
	}
	
	public String getTitle(){
		return node != null?node.title:"";
	}
	
	public String getContent(){
		return node != null?node.content:"";
	}

	@Override
	public void setCover(ImageView imageView) {
		ImgShowUtil imgShowUtil = new ImgShowUtil(node.nid,
				ImgUtil.md5(getImageDownUrl()));
		imgShowUtil.setCover(imageView);
	}
	
	public void setCover(ImageView imageView,int defalutResId) {
		ImgShowUtil imgShowUtil = new ImgShowUtil(node.nid,
				ImgUtil.md5(getImageDownUrl()));
		imgShowUtil.setCover(imageView, defalutResId);
	}

	@Override
	public String getImageDownUrl() {
		return node.getImageDownUrl();
	}
	
	/**
	 * Returns the publisher's image URL from node.user; a null node, user or URL gives "".
	 */
	public String getHeadImageDownUrl(){
		String imgUrl = "";
		if(node != null && node.user != null && node.user.getImageDownUrl() != null){
			return node.user.getImageDownUrl();
		}
		return imgUrl;
	}
	
	public String getCheckinId() {
		return checkinId;
	}
	public void setCheckinId(String checkinId) {
		this.checkinId = checkinId;
	}
}
