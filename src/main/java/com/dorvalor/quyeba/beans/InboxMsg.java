/*
 * One inbox conversation with a friend, holding the friend's uid, name, head-image URL, last
 * message, time, role type and the list of its messages. unRead is a flag set to 1 when any listed
 * or added message is unread. setMsglist and addMessageBean only ever raise it to 1, so clearing
 * it needs setUnRead(0). The cover loads the friend's head image through ImgShowUtil keyed by the
 * signed-in user's uid from HCData.
 */
package com.dorvalor.quyeba.beans;

import android.widget.ImageView;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.imgtools.ImgBean;
import com.dorvalor.quyeba.imgtools.ImgShowUtil;
import com.dorvalor.quyeba.imgtools.ImgUtil;
import com.dorvalor.quyeba.tools.HCData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*******************
 * 站内信（由多条消息组成）
 ******************/
public class InboxMsg implements ImgBean{	
	private String uid;
	private String name;
	private String friendsHeadUrl;
	private long time;
	private String lastMsg;
	private int unRead;
	private List<MessageBean> msglist;//消息列表
	private String ctype;//角色类别，领队、向导或者队友，班车（和领队名字绑定）
	
	/**
	 * Passes the axure_home_list_head drawable as the default image, and uses the URL both as the
	 * MD5 key and as the download address.
	 */
	@Override
	public void setCover(ImageView imageView) {
		new ImgShowUtil(HCData.user.uid, ImgUtil.md5(getImageDownUrl()))
				.setCoverDown(imageView, R.drawable.axure_home_list_head,
						getImageDownUrl());

	}

	@Override
	public String getImageDownUrl() {
		String imgUrl = "";
		if (friendsHeadUrl == null || "".equals(friendsHeadUrl)
				|| "null".equals(friendsHeadUrl)) {
			return imgUrl;
		} else {
			imgUrl = friendsHeadUrl;
		}
		return imgUrl;
	}

	public InboxMsg(){
		
	}
	
	public InboxMsg(String name,long time,String lastMsg){
		this.name = name;
		this.time = time;
		this.lastMsg = lastMsg;
	}
			
	
	public void setMsglist(List<MessageBean> msglist) {
		this.msglist = msglist;
		// Stops at the first message whose unRead is 1; a null or empty list leaves the flag as it
		// was.
		if(msglist != null && msglist.size() >0){
			Iterator<MessageBean> iterator = msglist.iterator();
			while(iterator.hasNext()){
				MessageBean mb = iterator.next();
				if(mb.getUnRead() == 1){//来自未读信息
					this.unRead = 1;
					break;
				}
			}
		}
		
		
	}

	/**
	 * Returns zero when no list has been set.
	 */
	public int getSize(){
		return msglist == null?0:msglist.size();
	}
	public void addMessageBean(MessageBean mb){
		// Creates the list on the first add, so a bean built without setMsglist can still collect
		// messages.
		if(msglist == null){
			msglist = new ArrayList<MessageBean>();
		}
		msglist.add(mb);
		
		if(mb.getUnRead() == 1){
			this.unRead = 1;
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getLastMsg() {
		return lastMsg;
	}

	public void setLastMsg(String lastMsg) {
		this.lastMsg = lastMsg;
	}


	public int getUnRead() {
		return unRead;
	}


	public void setUnRead(int unRead) {
		this.unRead = unRead;
	}


	public List<MessageBean> getMsglist() {
		return msglist;
	}
	public String getCtype() {
		return ctype;
	}

	public void setCtype(String ctype) {
		this.ctype = ctype;
	}

	public String getFriendsHeadUrl() {
		return friendsHeadUrl;
	}
	public void setFriendsHeadUrl(String friendsHeadUrl) {
		this.friendsHeadUrl = friendsHeadUrl;
	}
}
