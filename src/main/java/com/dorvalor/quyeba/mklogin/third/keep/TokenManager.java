/*
 * Stores and restores login state in Android SharedPreferences. It keeps per-provider OAuth tokens
 * (Sina, Renren, QQ) in separate preference files, and the app's own user profile, login flags and
 * last city in the "quyeba" file. The TokenManager4* methods turn a lifetime in seconds into an
 * absolute expiry, check it with isSessionValid and only then persist the token under that
 * provider's file. Static readers use the same keys ("token", "expiresTime", "uid"), so a write
 * and its read must use the same preference name. The user and city helpers go through
 * HCData.curContext, which must be set before they are called.
 */
package com.dorvalor.quyeba.mklogin.third.keep;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.dorvalor.quyeba.beans.User;
import com.dorvalor.quyeba.beans.Xingqu;
import com.dorvalor.quyeba.tools.HCData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;

public class TokenManager{
	/**
	 * An empty string means no token, which makes isSessionValid return false.
	 */
	public String mAccessToken = "";
	/**
	 * Absolute expiry in epoch milliseconds; isSessionValid treats 0 as never expiring.
	 */
	public long mExpiresTime = 0;

	/**
	 * Filled only by readAccessToken(Context, String); the TokenManager4* methods save their uid
	 * argument and leave this field unset.
	 */
	public String uid;
	
	/**
	 * Preference file names, one per provider plus "quyeba" for the app's own user data, each
	 * passed to Context.getSharedPreferences.
	 */
	public  static  final String douban_preferences_name = "com_douban_sdk_android";
	public  static  final 	String renren_preferences_name= "com_renren_sdk_android";
	public  static  final 	String self_renren_preferences_name= "renren";
	
	public  static  final 	String qq_preferences_name= "com_qq_sdk_android";
	public  static  final 	String qyb_preferences_name= "quyeba";
	
	public  static  final 	String sina_preferences_name= "com_weibo_sdk_android";
	
	
	/**
	 * Tags naming the login provider; LoginThread puts qybConnector into HCData.loginType, which
	 * keppUser saves as "logintype".
	 */
	public  static  final String  doubanConnector = "DoubanConnector";
	public  static  final String  renrenConnector = "RenrenConnector";
	public  static  final String  sinaConnector  = "SinaConnector";
	public  static  final String  qqConnector  = "QqConnector";
	public  static  final String  qybConnector  = "qybConnector";
	

	public TokenManager() {

	}

	public TokenManager(String mAccessToken, String expires_in) {
		this.mAccessToken = mAccessToken;
		// expires_in is seconds from now, parsed with Long.parseLong, so a non-numeric value
		// throws NumberFormatException; "3600" gives now plus 3,600,000 ms.
		this.mExpiresTime = System.currentTimeMillis() + Long.parseLong(expires_in) * 1000;

	}

	/**
	 * 获取授权的access key
	 * 
	 * @param context
	 */
	public void TokenManager4Sina(String access_token, String expires_in,String uid,
			Context context) {
		this.mAccessToken = access_token;
		this.mExpiresTime = System.currentTimeMillis() + Long.parseLong(expires_in) * 1000;
		SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		String date = dateformat1.format(new Date(mExpiresTime));
		System.out.println("QQ认证成功: \r\n"
				+ "expires_in: " + expires_in + "\r\n有效期：" + date+ "\r\n uid = "+this.uid);

		// An empty token or a non-positive expires_in makes this false, and nothing is written to
		// the Sina file.
		if (isSessionValid()) {
			keepAccessToken(context,sina_preferences_name, uid);
		}
	}
	
	
	public void TokenManager4RenRen(String access_token, String expires_in, String uid,
			Context context) {
		this.mAccessToken = access_token;
		this.mExpiresTime = System.currentTimeMillis() + Long.parseLong(expires_in) * 1000;
		SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		String date = dateformat1.format(new Date(mExpiresTime));
		System.out.println("renren认证成功: \r\n"
				+ "expires_in: " + expires_in + "\r\n有效期：" + date+ "\r\n uid = "+uid);
		// Same flow as the Sina method, saved under renren_preferences_name.
		if (isSessionValid()) {
			keepAccessToken(context,renren_preferences_name, uid);
		}

	}
	
	/**
	 * 获取授权的access key
	 * 
	 * @param context
	 */
	public void TokenManager4QQ(String access_token, String expires_in,String uid,
			Context context) {
		this.mAccessToken = access_token;
		this.mExpiresTime = System.currentTimeMillis() + Long.parseLong(expires_in) * 1000;
		SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		String date = dateformat1.format(new Date(mExpiresTime));
		System.out.println("QQ认证成功: \r\n"
				+ "expires_in: " + expires_in + "\r\n有效期：" + date+ "\r\n uid = "+this.uid);

		// Same flow again, saved under qq_preferences_name.
		if (isSessionValid()) {
			keepAccessToken(context,qq_preferences_name, uid);
		}
	}

	/**
	 * 保存授权信息
	 * 
	 * @param uid
	 * @param context
	 */
	private void keepAccessToken(Context context, String s,String uid) {
		// Writes token, absolute expiry and uid under the given file; commit() writes
		// synchronously, so a read right after this call sees the values.
		SharedPreferences pref = context.getSharedPreferences(s,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("token", mAccessToken);
		editor.putLong("expiresTime", mExpiresTime);
		editor.putString("uid", uid);
		editor.commit();
	}

	/**
	 * 获取保存的授权信息
	 * 
	 * @param context
	 * @return 返回token对象
	 */
	public static TokenManager readAccessToken(Context context,String s) {
		TokenManager token = new TokenManager();
		SharedPreferences pref = context.getSharedPreferences(s,Context.MODE_APPEND);
		// Missing keys give an empty token and expiry 0, which isSessionValid reports as invalid
		// because the token is empty.
		token.mAccessToken = pref.getString("token", "");
		token.mExpiresTime = pref.getLong("expiresTime", 0);
		token.uid = pref.getString("uid", "");
		return token;
	}

	/**
	 * 判断token是否过期
	 */
	public boolean isSessionValid() {
		// Valid means a non-empty token and either expiry 0 or an expiry still ahead: 1,000 ms
		// ahead passes, 1 ms past fails.
		boolean result = (!TextUtils.isEmpty(mAccessToken))
				&& (mExpiresTime == 0 || (System.currentTimeMillis() < mExpiresTime));
		return result;
	}

	/**
	 * 保存授权信息
	 */
	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
		// Writes the same "token" and "expiresTime" keys as the instance path but no "uid", so an
		// earlier uid in this file is left as it was.
		SharedPreferences pref = context.getSharedPreferences(
				sina_preferences_name, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("token", token.getToken());
		editor.putLong("expiresTime", token.getExpiresTime());
		editor.commit();
	}
	
	
	/**
	 * 清除授权信息
	 * 
	 * @param context
	 */
	public static void clear(Context context) {
		// Clears only the Sina preference file.
		SharedPreferences pref = context.getSharedPreferences(
				sina_preferences_name, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}
	
	
	/**
	 * Empties the Sina, Renren, self Renren and QQ token files, then the user file through
	 * clearUser, which uses HCData.curContext rather than the passed context.
	 */
	public static void clearALl(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				sina_preferences_name, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();
		
		
		pref = context.getSharedPreferences(
				renren_preferences_name, Context.MODE_APPEND);
		editor = pref.edit();
		editor.clear();
		editor.commit();
		
		
		pref = context.getSharedPreferences(
				self_renren_preferences_name, Context.MODE_APPEND);
		editor = pref.edit();
		editor.clear();
		editor.commit();
		
		pref = context.getSharedPreferences(
				qq_preferences_name, Context.MODE_APPEND);
		editor = pref.edit();
		editor.clear();
		editor.commit();
		
		
		clearUser();
	}

	/**
	 * 获取授权信息
	 * 
	 * @param context
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		// Reads the Sina file back into the SDK token type; missing keys give an empty token and
		// expiry 0.
		Oauth2AccessToken token = new Oauth2AccessToken();
		SharedPreferences pref = context.getSharedPreferences(
				sina_preferences_name, Context.MODE_APPEND);
		token.setToken(pref.getString("token", ""));
		token.setExpiresTime(pref.getLong("expiresTime", 0));
		return token;
	}
	
	
	
	/**
	 * 保存用户信息
	 */
	public static void keppUser(User user,boolean login) {
		// The login flag sets both booleans: true (own-account login in LoginThread) stores
		// islogin=true and isThirdlogin=false, and false (third-party path) stores the reverse.
		System.out.println(" keep user == "+user.toString());
		SharedPreferences pref = HCData.curContext.getSharedPreferences(
				qyb_preferences_name, Context.MODE_APPEND);
		SharedPreferences.Editor editor= pref.edit();
		editor.putString("name", user.name);
		editor.putString("pwd", user.pwd);
		editor.putString("mail", user.mail);
		editor.putString("uid", user.uid);
		editor.putString("sessid", user.sessid);
		editor.putString("session_name", user.session_name);
		editor.putString("gender", user.gender);
		// Saves the current HCData.loginType, so callers set it before this call, as LoginThread
		// does.
		editor.putString("logintype",HCData.loginType);
		
		editor.putBoolean("islogin", login);
		editor.putBoolean("isThirdlogin", !login);
		editor.putString("touxiangURL", user.touxiangURL);
		
		editor.putBoolean("isFollow", user.isFollow);
		editor.putInt("follow", user.follow);
		editor.putInt("fans", user.fans);
		editor.putString("level", user.level);
		
		// Interests are stored flat: "size" plus "xingqu0" up to "xingqu(size-1)". A null entry
		// skips its key but still advances i, so for three entries with the second null, size is 3
		// and only xingqu0 and xingqu2 are written. readUser then gets "" for index 1 unless an
		// earlier save left a value there.
		editor.putInt("size", 0);
		if(user.xqSet !=null &&  user.xqSet.size()>0){
			editor.putInt("size", user.xqSet.size());
			int i = 0;
			for(Xingqu xq : user.xqSet){
				if(xq!=null){
					editor.putString("xingqu"+i, xq.pname);
					System.out.println(i+"   pname ");
				}
				i++;
			}
		}
		editor.commit();
	}
	
	
	/**
	 * Rebuilds a User from the "quyeba" file; missing strings come back empty, and follow and fans
	 * come back as -1.
	 */
	public static User readUser() {
		SharedPreferences pref = HCData.curContext.getSharedPreferences(
				qyb_preferences_name, Context.MODE_APPEND);
		User user =new User();
		
		user.sessid = pref.getString("sessid", "");
		user.session_name = pref.getString("session_name", "");
		user.uid  = pref.getString("uid","");
		user.name  = pref.getString("name","");
		user.pwd = pref.getString("pwd","");
		user.mail = pref.getString("mail", "");
		user.gender = pref.getString("gender", "");
		// Side effect: overwrites the global login type, and keeps its current value when none was
		// saved.
		HCData.loginType = pref.getString("logintype", HCData.loginType);
		user.level = pref.getString("level", "");
		user.touxiangURL = pref.getString("touxiangURL", "");
		
		int i = 0;
		
		
		// The value is -1 when never saved and 0 when saved without interests; in both cases xqSet
		// stays as new User() left it. Only indices below size are read, so leftover keys from a
		// larger earlier save are ignored.
		int size = pref.getInt("size", -1);
		if(size>0){
			HashSet<Xingqu> set = new HashSet<Xingqu>();
			for(;i<size;i++){
					Xingqu  xq = new Xingqu();
					xq.pname = pref.getString("xingqu"+i, "");
					set.add(xq);
			}
			user.xqSet = set;
		}
		user.isFollow = pref.getBoolean("isFollow", false);
		user.follow = pref.getInt("follow", -1);
		user.fans = pref.getInt("fans", -1);
		System.out.println("level == "+pref.getString("level", ""));
		System.out.println("uid == "+pref.getString("uid",""));
		System.out.println("session_name == "+pref.getString("session_name", ""));
		System.out.println("touxiangURL == "+pref.getString("touxiangURL", ""));
		
		return user;
	}
	
	
	public static void keepLastCit() {
		// Saves only a known, non-empty city, so a missing location never erases the last saved
		// one.
		if(HCData.curPoint!=null && HCData.curPoint.city!=null && !"".equals(HCData.curPoint.city)  ){
			
			SharedPreferences pref = HCData.curContext.getSharedPreferences(
					qyb_preferences_name, Context.MODE_APPEND);
			pref.edit().putString("city", HCData.curPoint.city).commit();
			System.out.println(" put city  == "+HCData.curPoint.city);
		}
		
	}
	
	
	public static String readLastCit() {
		SharedPreferences pref = HCData.curContext.getSharedPreferences(
				qyb_preferences_name, Context.MODE_APPEND);
		 // The saved city, or "" when none, is also copied into HCData.curPoint, which must
		 // therefore be non-null.
		 HCData.curPoint.city = pref.getString("city", "");
		 return pref.getString("city", "");
	}
	
	public static boolean isLogin(){
		// Both flags read false when nothing is saved or after clearUser.
		return  HCData.curContext.getSharedPreferences(qyb_preferences_name, Context.MODE_APPEND).getBoolean("islogin", false);
	}
	
	
	public static boolean isThirdLogin(){
		return  HCData.curContext.getSharedPreferences(qyb_preferences_name, Context.MODE_APPEND).getBoolean("isThirdlogin", false);
	}
	
	
	public static void clearUser() {
		SharedPreferences pref = HCData.curContext.getSharedPreferences(
				qyb_preferences_name, Context.MODE_APPEND);
		// Removes every key in the "quyeba" file: profile, login flags, interests, login type and
		// saved city.
		pref.edit().clear().commit();
	}

}
