/*
 * Logs the user into the XMPP chat server and sets up handling of incoming messages. After login
 * it announces an available presence, adds a connection listener that only logs a close, and
 * registers a chat listener that adds a message listener to each new chat. Each incoming message
 * is appended to HCData.lineMsgs under its sender and turned into a MessageBean. sendMsg then
 * stores that bean in the message table, plays a sound and broadcasts it within the app; image and
 * voice messages are downloaded first on a separate thread.
 */
package com.dorvalor.quyeba.mklogin.threads;

import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Log;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.beans.MessageBean;
import com.dorvalor.quyeba.db.TableMessage;
import com.dorvalor.quyeba.imgtools.ImgUtil;
import com.dorvalor.quyeba.mkbase.threads.BaseThread;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.HCData;
import com.dorvalor.quyeba.tools.MyPacketExtension;
import com.dorvalor.quyeba.tools.Util;
import com.dorvalor.quyeba.tools.XmppUtil;

import java.util.ArrayList;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;

public class LoginThread3 extends  BaseThread{
	private  String username;
	private  String password;
	
	public LoginThread3(String username,String password){
		this.username = username;
		this.password  =password;
	}
	
	public void run(){
		
		
		// Any exception from login onward skips the presence and listener setup below, so chat
		// handling exists only after a successful login.
		XMPPConnection connection = XmppUtil.getXmppConnection();
		try {  
			System.out.println("openfire  login===========================================username == "+username);
            
            connection.login(username, password);  
            
            Presence presence = new Presence(Presence.Type.available);  
            connection.sendPacket(presence);
            
            connection.addConnectionListener(new ConnectionListener() {
				
				public void reconnectionSuccessful() {
					
				}
				
				public void reconnectionFailed(Exception e) {
				
				}
				
				public void reconnectingIn(int arg0) {
					
					
				}
				
				public void connectionClosedOnError(Exception e) {
					
				}
				
				public void connectionClosed() {
					System.out.println("connection closed ------------------------");
				}
			});
            
            
            ChatManager chatManager = connection.getChatManager(); 
            
            chatManager.addChatListener(new ChatManagerListener(){  
    			@Override  
    			//创建聊天时，加入监听  
    			public void chatCreated(Chat chat, boolean able) {  
    				chat.addMessageListener(new MessageListener() {  
    					@Override  
    					public void processMessage(Chat chat, final Message message) {  
    						// The sender id is the part of the from address before "@"; for
    						// example, "u123@server/res" gives "u123".
    						String fromuser = message.getFrom().split("@")[0];
    						   // Messages are grouped per sender; the first message from a sender
    						   // creates its list.
    						   if(HCData.lineMsgs.containsKey(fromuser)){
                           		ArrayList<Message> temp = HCData.lineMsgs.get(fromuser);
                           		temp.add(message);
                           	}else{
                           		ArrayList<Message> temp = new ArrayList<Message>();
                           		temp.add(message);
                           		HCData.lineMsgs.put(fromuser, temp);
                           	}
    						System.out.println("xml ======= "+message.toXML());
    						MyPacketExtension mpe =  message.getMyExtension("url");
    						MyPacketExtension mpe1 = message.getMyExtension("duration");
    						MyPacketExtension mpe2 = message.getMyExtension("nickname");
    						MyPacketExtension mpe3 = message.getMyExtension("url");
    						// The "url" extension feeds friendsHeadUrl; a missing extension leaves
    						// it "", as with duration and nickname.
    						String friendsHeadUrl = "";
    						if(mpe3!=null)
    						  friendsHeadUrl = mpe3.getValue();
    						
    						String nickname ="";
    						if(mpe2!=null)
    							nickname = mpe2.getValue();
    						
    						
    						String duration = "";
    						if(mpe1!=null)
    							duration =mpe1.getValue();
    						
    						String ctype =message.getCtype();
    						
    						System.out.println(" url == "+(mpe!=null ? mpe.getValue() : ""));
    						System.out.println(" ctype == "+ctype);
    						System.out.println(" duration == "+duration);
    						System.out.println(" nickname == "+nickname);
    						System.out.println(" friendsHeadUrl == "+friendsHeadUrl);
    						
    						    MessageBean msgBean = new MessageBean();
								msgBean.setVoice_length(duration);
								msgBean.setCtype(ctype);
								// Stored as unread and addressed to the current user's name, so
								// HCData.user must be set before messages arrive.
								msgBean.setUnRead(1);
								msgBean.setReceiveId(HCData.user.name);
								msgBean.setReceiveName(HCData.user.name);
								msgBean.setSenderId(fromuser);
								msgBean.setSenderName(fromuser);
								msgBean.setContent(message.getBody());
								msgBean.setFriendsHeadUrl(friendsHeadUrl);
								System.out.println(" message.getBody() == "+message.getBody());
								msgBean.setWay(1);
								// For ctype "2" an image, and for "3" a voice clip, is downloaded
								// from the body first. The download and sendMsg run on one new
								// thread, so the message is stored only after the download call
								// returns. Other types are stored at once on the listener's
								// thread.
								if("2".equals(ctype)){
									new Thread(){
										public void run() {
											ImgUtil.downImg(msgBean.getContent());
											sendMsg(msgBean);
										};
									}.start();
								}else	if("3".equals(ctype)){
									new Thread(){
										public void run() {
											Util.downVolume(msgBean.getContent());
											sendMsg(msgBean);
										};
									}.start();
								}else{
									sendMsg(msgBean);
								}
    					}  
    				});  
    			}});
            
            
            
		} catch (Exception e) {  
			System.out.println("openfire  login   exception ===========================================" +e.getMessage());
			e.printStackTrace();
			// A login or setup failure is printed and again(3) is called; its result is not used.
			again(3);
        }  
		
	}
	
	/**
	 * Needs HCData.curContext; each call opens the message table, plays the notification sound and
	 * sends two broadcasts.
	 */
	public void sendMsg(MessageBean msgBean) {
		 TableMessage msg = new  TableMessage(HCData.curContext); 
		 msg.open();
		 	
		 	    MediaPlayer mp = MediaPlayer.create(HCData.curContext,R.raw.message);
		        mp.setLooping(false);
	        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer player) {
					// Releases the player when playback ends, since a new one is created for each
					// message.
					player.release();
				}
			});
		        mp.start();
		        
   	            Log.e("插入数据库","插入数据库");
   	            long rowId = msg.insertMessage(msgBean);
   	            System.out.println("rowid == "+rowId);
   	            // Row id of the most recently stored message, shared through Constant.
   	            Constant.friendsRowId = rowId;
   	            // Per-sender action; for example, sender "u123" gives "qyb.msgdetails.u123",
   	            // carrying body, ctype and the whole bean. setPackage limits delivery to this app.
   	            Intent intent = new Intent("qyb.msgdetails."+msgBean.getSenderId());
			    intent.setPackage(HCData.curContext.getPackageName());
			    intent.putExtra("body", msgBean.getContent());
			    intent.putExtra("ctype", msgBean.getCtype());
			    intent.putExtra("message", msgBean);
			    HCData.curContext.sendBroadcast(intent);
			    
			    
			    // A second broadcast with no sender in the action, sent for every stored message.
			    Intent intent1 = new Intent("qyb.message");
			    intent1.setPackage(HCData.curContext.getPackageName());
			    HCData.curContext.sendBroadcast(intent1);
	}
}
