/*
 * Keeps app-wide session state in static fields that screens read and write directly. This covers
 * the current context and location, the logged-in user's id and credentials, cached page lists,
 * unread chat messages keyed by string, and parallel display/server tag arrays. Nothing here loads
 * data or synchronizes access, so callers must assign fields such as density and curContext before
 * code reads them. clearAll drops part of this state and asks ImgUtil to recycle images.
 */
package com.dorvalor.quyeba.tools;

import android.content.Context;

import com.dorvalor.quyeba.beans.Dongtai;
import com.dorvalor.quyeba.beans.Node;
import com.dorvalor.quyeba.beans.PageList;
import com.dorvalor.quyeba.beans.Point;
import com.dorvalor.quyeba.beans.User;
import com.dorvalor.quyeba.beans.Xingqu;
import com.dorvalor.quyeba.imgtools.ImgUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.packet.Message;

public class HCData {
	
	public static Context curContext; 	//上下文，使用时赋值
	
    public static Point curPoint = new Point(); 	//当前位置
    public static String cuid;
	public static boolean initFlag = false;		//初始化标志
	public static HashMap<String,Xingqu> xqMap = new HashMap<String, Xingqu>(); //兴趣Map
	
	public static User user;					//用户信息
	public static String uid;					//用户id
	public static String pass;					//用户密码
	public static String nickname;			//用户昵称
	public static String email;					//用户email
	public static String loginType;                     //用户登录类型
	public static PageList<User> userkonwListHC; 	//好友点列表
	public static PageList<Dongtai> dongTaiListHC;	//动态列表
    public static PageList<Node> nodeLists;	        //地点列表
    public static PageList<Node> nodeActivityLists;	//地点列表 活动，故事、自驾路线和探险
	
	public static String[] nearAllChoices = {"只看男","只看女","所有人","活动","The North Face®店铺"}; // 附近谁的赋值
	/**
	 * tags and ptags are index-aligned: the label at tags[i] is sent as ptags[i], e.g. index 3
	 * "自驾" → "zijia". Both arrays must keep the same order and length.
	 */
	public 	static String[]	tags = {"全部","活动","故事","自驾","攀岩","骑车","徒步","登山","摄影","公益","其他"};		//各类地点的筛选条件tag
	public 	static String[] ptags = {"quanbu","huodong","gushi","zijia","panyan","qiche",
		"tubu","dengshan","sheying","gongyi","qita"};	//各类地点的筛选条件在服务器中的实际值
	public static String[] settingTags ={"登山","攀岩","滑雪","徒步","骑车","跑步","摄影","自驾","露营","公益","其他"};		//在设置页中各兴趣tag的实际值
	
	//各类故事/活动筛选条件tag
	public 	static String[]	storyAndActivityTags = {"全部","自驾","攀岩","骑车","徒步","登山","摄影","公益","其他"};
	//各类故事/活动筛选条件在服务器中的实际值
	public 	static String[] pstoryAndActivityTags = {"quanbu","zijia","panyan","qiche",
		"tubu","dengshan","sheying","gongyi","qita"};	
	
	
	/**
	 * 根据屏幕密度换算尺寸
	 */
	public static int getDensityInt(int i){
		System.out.println("density == " + density);
		// density is 0 until assigned, so the result is 0 until then. The cast truncates, e.g. i=3
		// with density 1.5 gives 4.5 → 4.
		return (int) (i * density);
	}
	
	public static float density;
	
	//未读消息列表
	public static Map<String,ArrayList<Message>> lineMsgs = new HashMap<String, ArrayList<Message>>();
	
	//用户信息刷新标志，初始为true
	public static boolean UserRefreshFlg = true;
	
	/**
	 * Only user, userkonwListHC and dongTaiListHC are cleared; uid, pass, nodeLists, xqMap,
	 * lineMsgs and the rest keep their values. System.gc is only a request to the runtime.
	 */
	public static void clearAll(){
		user = null;
		userkonwListHC = null;
		dongTaiListHC = null;
		ImgUtil.recycle();
		System.gc();
	}

	public static String[] passPoint;
	
}
