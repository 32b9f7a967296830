/*
 * Models one chat message as stored in TableMessage and shown in chat screens, and acts as an
 * ImgBean so picture messages go through the image cache. Both the picture URL and the local voice
 * file are derived from content. getImageDownUrl returns content only for ctype "2". getVoice_url
 * hashes content into a name inside the voice cache folder. setCover looks the picture up under
 * senderId plus the URL's MD5 and shows the default drawable when nothing is cached.
 */
package com.dorvalor.quyeba.beans;

import android.widget.ImageView;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.imgtools.ImgBean;
import com.dorvalor.quyeba.imgtools.ImgShowUtil;
import com.dorvalor.quyeba.imgtools.ImgUtil;
import com.dorvalor.quyeba.tools.Constant;

import java.io.Serializable;

/**
 * 一条聊天消息。ctype：1 文字，2 图片，3 语音，4 表情；图片和语音的 content 是其 URL
 */
public class MessageBean implements Serializable, ImgBean {
	private String senderId;
	private String senderName;
	private String receiveId;
	private String receiveName;
	private String content;
	/**
	 * Defaults to the moment the bean is created, so a new outgoing message needs no explicit
	 * timestamp; TableMessage.queryAll overwrites it with the stored value.
	 */
	private long date = System.currentTimeMillis();// 毫秒
	private int way;// 1 好友发来，2 自己发出
	private int unRead;// 1 未读
	private String ctype;
	private String voice_length;// 秒
	private String friendsHeadUrl;

	@Override
	public void setCover(ImageView imageView) {
		// The memory key is senderId joined to the hash, so the same picture from two senders is
		// decoded and held twice, while both read one cached file.
		new ImgShowUtil(senderId, ImgUtil.md5(getImageDownUrl())).setCover(
				imageView, R.drawable.axure_defaultimg);
	}

	/**
	 * 图片消息的 URL，其他消息为 ""
	 */
	@Override
	public String getImageDownUrl() {
		// ImgDownThread and ImgUtil.downImg both skip an empty URL, so no download starts for
		// text, voice or emoji messages, or for a picture message whose content is null.
		if ("2".equals(ctype) && content != null) {
			return content;
		}
		return "";
	}

	/**
	 * 语音在本地缓存的路径（Util.downVolume 与发送时的拷贝都存到这里）
	 */
	public String getVoice_url() {
		// The file name is the MD5 of content, so the same voice URL always maps to the same
		// cached file and a voice fetched once is reused.
		return Constant.VOLUMECACHE + "/" + ImgUtil.md5(content);
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getReceiveId() {
		return receiveId;
	}

	public void setReceiveId(String receiveId) {
		this.receiveId = receiveId;
	}

	public String getReceiveName() {
		return receiveName;
	}

	public void setReceiveName(String receiveName) {
		this.receiveName = receiveName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public int getWay() {
		return way;
	}

	public void setWay(int way) {
		this.way = way;
	}

	public int getUnRead() {
		return unRead;
	}

	public void setUnRead(int unRead) {
		this.unRead = unRead;
	}

	public String getCtype() {
		return ctype;
	}

	public void setCtype(String ctype) {
		this.ctype = ctype;
	}

	public String getVoice_length() {
		return voice_length;
	}

	public void setVoice_length(String voice_length) {
		this.voice_length = voice_length;
	}

	public String getFriendsHeadUrl() {
		return friendsHeadUrl;
	}

	public void setFriendsHeadUrl(String friendsHeadUrl) {
		this.friendsHeadUrl = friendsHeadUrl;
	}

	@Override
	public String toString() {
		return "MessageBean [senderId=" + senderId + ", receiveId=" + receiveId
				+ ", content=" + content + ", date=" + date + ", way=" + way
				+ ", unRead=" + unRead + ", ctype=" + ctype + "]";
	}
}
