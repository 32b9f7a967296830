/*
 * Fixes the app-wide constants when the class initializes: one server base from a system property,
 * with every API and file address made from it by string concatenation. It also sets the cache
 * folders on external storage, the page sizes and the city filter list. Because these are static
 * final, changing the property after the class has loaded changes nothing. Three mutable statics
 * at the end hold shared state.
 */
package com.dorvalor.quyeba.tools;

import android.os.Environment;

/**
 * 常量：服务器地址、各接口地址、分页大小、缓存目录
 * 
 * The server address is the system property "quyeba.server" (default: a server on
 * this machine); every endpoint is built from it.
 */
public class Constant {

	// 服务器地址，结尾不带 /
	public static final String URL = System.getProperty("quyeba.server", "http://localhost:18080");
	// 聊天服务器 (XMPP host, port 5222)
	public static final String URL2OpenFire = "test3";

	// ---------- 登录 / 注册 ----------
	public static final String LoginURL = URL + "/api/user/login";
	public static final String Login2URL = URL + "/app/im/login";
	public static final String RegistURL = URL + "/api/user/register";
	public static final String Regist2URL = URL + "/app/im/register";
	public static final String LoginOutURL = URL + "/api/user/logout";

	// ---------- 用户 ----------
	public static final String UserMsgURL = URL + "/api/user/retrieve";
	public static final String UpHardImgURL = URL + "/api/user/update";
	public static final String upBgURL = URL + "/app/user/bg/update";
	public static final String dlBgURL = URL + "/app/user/bg/get";
	public static final String FangkeURL = URL + "/app/visitor/list";
	public static final String AddFangkeURL = URL + "/app/visitor/add";
	public static final String FollowURL = URL + "/api/user/follow";
	public static final String FollowsURL = URL + "/api/user/follows";
	public static final String FansURL = URL + "/api/user/fans";
	public static final String FriendsURL = URL + "/api/user/friends";
	public static final String YeyousURL = URL + "/api/user/search";

	// ---------- 动态 / 地点 ----------
	public static final String DongtaiURL = URL + "/api/stream/list";
	public static final String NodesURL = URL + "/api/node/list";
	public static final String NodeMsgURL = URL + "/api/node/retrieve";
	public static final String commentsURL = URL + "/api/comment/list";
	public static final String commentURL = URL + "/api/comment/create";
	public static final String JubaoURL = URL + "/api/report";
	public static final String nodeLikeURL = URL + "/api/node/like";
	public static final String CollectURL = URL + "/api/node/collect";
	public static final String CollectsURL = URL + "/api/node/collects";
	public static final String PublishURL = URL + "/api/node/publish";
	public static final String BaomingURL = URL + "/api/activity/enroll";
	public static final String QiandaoURL = URL + "/api/checkin";

	// ---------- 宝库 / 二维码 ----------
	public static final String qrscanURL = URL + "/app/award/scan";
	public static final String awardUseURL = URL + "/app/award/use";
	public static final String awardUserInfoURL = URL + "/app/award/userinfo";
	public static final String BaokuURL = URL + "/app/award/list";
	public static final String xintansuokeURL = URL + "/app/xintansuoke";

	// ---------- 附近 / 城市 / 其他 ----------
	public static final String nearURL = URL + "/app/nearby/users";
	public static final String nearShopURL = URL + "/app/nearby/shops";
	public static final String cityURl = URL + "/app/city/search";
	public static final String bannarURL = URL + "/app/banner";
	public static final String YJFKURL = URL + "/app/feedback";
	public static final String sosURL = URL + "/app/sos";
	public static final String trackUserURL = URL + "/app/track";

	// ---------- 文件 (图片、语音、头像)，结尾不带 / ----------
	public static final String picURl = URL + "/files/tnf-pic";
	/**
	 * A stored path such as "/android/123.jpg" is appended directly, giving picURl +
	 * "/android/123.jpg"; MineActivity does this for the background.
	 */
	public static final String fileURl = URL + "/files/tnf-file";
	public static final String touxiangURL = URL + "/files/tnf-avatar";

	// ---------- 缓存目录 ----------
	private static final String SDCARD = Environment.getExternalStorageDirectory() + "/quyeba";
	/**
	 * All cache folders sit under "quyeba" in external storage; the directory is read once at
	 * class load.
	 */
	public static final String IMGCACHE = SDCARD + "/imgcache";
	public static final String VOLUMECACHE = SDCARD + "/volumecache";
	public static final String AUDIOCACHE = SDCARD + "/audio";
	public static final String Test = SDCARD + "/test.txt";

	// ---------- 分页大小 ----------
	public static final int DongTaiPageSize = 20;
	/**
	 * MineActivity uses DongTaiPageSize for 动态, 收藏 and 宝库, and ZujiPageSize for 足迹.
	 */
	public static final int ZujiPageSize = 20;
	public static final int YeyouPageSize = 20;
	public static final int TravelSidePageSize = 20;

	// 城市列表 ("全部" = 不限城市，城市名不带"市")
	public static final String[] cityArr = { "全部", "北京", "上海", "广州", "深圳", "成都", "重庆",
			"杭州", "南京", "武汉", "西安", "昆明", "拉萨", "丽江", "大理", "桂林", "厦门", "青岛", "三亚" };

	/**
	 * Unlike the rest, these three are mutable and shared across the process; they start at 0,
	 * false and 0.
	 */
	public static int baomingSuccess = 0; // 报名成功人数
	public static boolean FabuFlg = false; // 发布成功标志
	public static long friendsRowId; // 最近一条收到消息的行id
}
