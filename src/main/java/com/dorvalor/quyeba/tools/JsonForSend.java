/*
 * Builds the JSONObject request bodies the app sends to its server, one static factory per request
 * kind. Each method makes a fresh object, puts the caller's arguments under the server's field
 * names, and returns it. A JSONException is caught and printed, so the caller still gets back
 * whatever keys were put before the failure. With org.json, putting a null value removes the key,
 * so null arguments usually just leave their field out. A few builders (SOS, visitor list, add
 * visitor, banner) nest their fields one level down under a "data" key.
 */
package com.dorvalor.quyeba.tools;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生产Json串用于发送
 */
public class JsonForSend {

	/**
	 * 生成登录Json 
	 * @param name
	 * @param pass
	 * @return
	 */
	public static JSONObject getLoginJson(String name,String pass){
		// name and pass go in as given; a null argument means that key is absent from the result.
		JSONObject json = new JSONObject();
		try {
			json.put("name", name);
			json.put("pass", pass);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 生成我的收藏的Json 
	 * @param uid
	 * @param page
	 * @param size
	 * @return
	 */
	public static JSONObject getCollectsJson(String uid,int page,int size){
		// Page and size go in as JSON numbers and uid as a string; getBaokuJson below builds
		// exactly the same shape.
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("page", page);
			json.put("size", size);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 生成我的爆库的Json 
	 * @param uid
	 * @param page
	 * @param size
	 * @return
	 */
	public static JSONObject getBaokuJson(String uid,int page,int size){
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("page", page);
			json.put("size", size);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 生成动态的json
	 * @param u
	 * @return
	 */
	public static JSONObject getDongtaiJson(String u){
		// parseInt runs before the try and only JSONException is caught, so a null or non-numeric
		// u throws NumberFormatException to the caller. Here uid is sent as a number, whereas
		// getUidJson sends it as a string.
		int uid = Integer.parseInt(u);
		JSONObject json = new JSONObject();
		JSONArray op = new JSONArray();
		op.put("publish");
		op.put("checkin");
		JSONArray type = new JSONArray();
		type.put("node");
		type.put("checkin");
		JSONArray entity_type = new JSONArray();
		entity_type.put("story");
		entity_type.put("activity");
		entity_type.put("micro_story");
		try {
			json.put("op", op);
			json.put("type", type);
			json.put("sort", "created");
			json.put("entity_type", entity_type);
			// This variant always asks for the first page (0) with 20 items; getDongtaiJson2 lets
			// the caller choose both.
			json.put("page", 0);
			json.put("size", 20);
			json.put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 生成动态的json
	 * @param page
	 * @param size
	 * @param iAll 是否包含活动，true为不包含，false为包含
	 * @return
	 */
	public static JSONObject getDongtaiJson2(String u,int page,int size,boolean iAll){
		JSONObject json = new JSONObject();
		JSONArray op = new JSONArray();
		op.put("publish");
		op.put("checkin");
		JSONArray type = new JSONArray();
		type.put("node");
		type.put("checkin");
		JSONArray entity_type = new JSONArray();
		entity_type.put("story");
		// With iAll true, entity_type is ["story","micro_story","none"]; with false, "activity" is
		// inserted second, giving four entries.
		if(!iAll){
			entity_type.put("activity");
		}
		entity_type.put("micro_story");
		entity_type.put("none");
		try {
			json.put("op", op);
			json.put("sort", "created");
			json.put("type", type);
			json.put("entity_type", entity_type);
			json.put("page", page);
			json.put("size", size);
			// A null u sends no uid filter. A non-numeric u throws NumberFormatException, which
			// the JSONException catch does not stop.
			if(u != null){
				int uid = Integer.parseInt(u);
				json.put("uid", uid);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 生成动态的json
	 * @param u
	 * @param page
	 * @param size
	 * @return
	 */
	public static JSONObject getDongtaiJson2(String u,int page,int size){
		// Defaults iAll to false, so activities are included in the results.
		return getDongtaiJson2(u, page, size, false);
	}
	
	/**
	 * 自驾路线、故事、活动 用 过滤方法
	 * @param u
	 * @param page
	 * @param size
	 * @param iAll
	 * @param destination
	 * @return
	 */
	public static JSONObject getDongtaiJson3(String u,int page,int size,boolean iAll,String destination){
		JSONObject json = new JSONObject();
		JSONArray op = new JSONArray();
		op.put("publish");
		op.put("checkin");
		JSONArray type = new JSONArray();
		type.put("node");
		type.put("checkin");
		JSONArray entity_type = new JSONArray();
		entity_type.put("story");
		if(!iAll){
			entity_type.put("activity");
		}
		entity_type.put("micro_story");
		entity_type.put("none");
		try {
			json.put("op", op);
			json.put("type", type);
			json.put("sort", "created");
			json.put("entity_type", entity_type);
			json.put("page", page);
			json.put("size", size);
			// Only this variant adds destination, on top of the same op/type/entity_type rules as
			// getDongtaiJson2. A null destination leaves the key out.
			json.put("destination", destination);
			if(u != null){
				int uid = Integer.parseInt(u);
				json.put("uid", uid);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 生成燕有界面的json
	 * @param xqarr 兴趣tags
	 * @param city  城市
	 * @param keyword 关键字
	 * @param page 分页用，从0开始
	 * @return
	 */
	public static JSONObject getYeyouJson(JSONArray xqarr,String city,String keyword,int page){
		JSONObject json = new JSONObject();
		try {
			// A non-empty keyword takes precedence: activity_type and city are then ignored
			// entirely. An empty or null keyword falls back to those two filters, each sent only
			// when non-null.
			if(keyword != null && !"".equals(keyword) ){
				json.put("keyword", keyword);
			}else{
				if(xqarr != null){
					json.put("activity_type", xqarr);
				}
				if(city != null){
					json.put("city", city);
				}
			}
			json.put("page", page);
			json.put("sort", "created");
			// Page size is not a parameter; it always comes from Constant.YeyouPageSize.
			json.put("size", Constant.YeyouPageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 用户id的json
	 * @param uid
	 * @return
	 */
	public static JSONObject getUidJson(String uid){
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 上传图片json
	 * @param path
	 * @return
	 */
	public static JSONObject getUpImgJson(String path){
		JSONObject json = new JSONObject();
		try {
			json.put("picture", path);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 举报json
	 * @param entityId
	 * @param entityType
	 * @return
	 */
	public static JSONObject getJuBaoJson(int entityId,String entityType){
		JSONObject json = new JSONObject();
		try {
			json.put("entity_id", entityId);
			json.put("entity_type", entityType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 签到json
	 * @param latitude 纬度
	 * @param longitude 经度
	 * @param destination 签到地点名称
	 * @return
	 */
	public static JSONObject getQiandaoJson(String latitude,String longitude,String destination){
		JSONObject json = new JSONObject();
		try {
			json.put("latitude", latitude);
			json.put("longitude", longitude);
			json.put("destination", destination);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 紧急求助json 
	 * @param uid
	 * @param uname
	 * @param latitude 求救者纬度
	 * @param longitude 求救者经度
	 * @param address 求救位置信息
	 * @return
	 */
	public static JSONObject getSosJson(String uid,String uname,String latitude,String longitude,String address){
		JSONObject json = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("uname", uname);
			json.put("lat", latitude);
			json.put("lng", longitude);
			json.put("address", address);
			// Result shape is {"data":{"uid":..,"uname":..,"lat":..,"lng":..,"address":..}}, with
			// the coordinates kept as strings.
			data.put("data", json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * 获取评论json
	 * @param nid
	 * @param comment
	 * @return
	 */
	public static JSONObject getCommentJson(int nid,String comment){
		JSONObject json = new JSONObject();
		try {
			json.put("nid", nid);
			json.put("comment", comment);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 获取nid json
	 * @param nid
	 * @return
	 */
	public static JSONObject getNidJson(int nid){
		JSONObject json = new JSONObject();
		try {
			json.put("nid", nid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 获取activity_enroll json
	 * @param nid
	 * @param jsonhash 包含 phone 报名者电话 、 gender、 count 报名人数 real_name 报名真实姓名 、user_card 用户身份证、 mail 用户邮箱、 memo 备注
	 * @return
	 */
	public static JSONObject getBaomingJson(int nid,HashMap jsonhash){
		JSONObject json = new JSONObject();
		try {
			json.put("nid", nid);
			// Each map value is cast to String, so a non-string entry throws ClassCastException,
			// which is not caught. gender is put uncast.
			json.put("phone", (String) jsonhash.get("phone"));
			json.put("gender", jsonhash.get("gender"));
			// count arrives as a string and is sent as a number, e.g. "2" → 2. A null or
			// non-numeric count throws NumberFormatException to the caller.
			json.put("count", Integer.valueOf((String) jsonhash.get("count")));
			json.put("real_name",(String) jsonhash.get("real_name"));
			json.put("user_card", (String) jsonhash.get("user_card"));
			json.put("mail", (String) jsonhash.get("mail"));
			json.put("memo", (String) jsonhash.get("memo"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 分页的json
	 * @param page
	 * @param size
	 * @param uid
	 * @return
	 */
	public static JSONObject getPageJson(int page,int size,String uid){
		JSONObject json = new JSONObject();
		try {
			json.put("page", page);
			json.put("size", size);
			json.put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 获取访客列表
	 * @param uid
	 * @param n
	 * @return
	 */
	public static JSONObject getFangkeJson(String uid,int n){
		JSONObject json = new JSONObject();
		JSONObject json1 = new JSONObject();
		try {
			json.put("uid", uid);
			// Wrapped under "data" like getSosJson, e.g. {"data":{"uid":"7","n":5}}, with n as a
			// number.
			json.put("n", n);
			json1.put("data", json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json1;
	}
	
	/**
	 *  添加访客
	 * @param uid
	 * @param vid
	 * @return
	 */
	public static JSONObject getAddFangkeJson(String uid,String vid){
		JSONObject json = new JSONObject();
		JSONObject json1 = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("vid", vid);
			// Same nesting as getFangkeJson, with vid taking the place of n.
			json1.put("data", json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json1;
	}
	
	public static JSONObject getNidPageJson(int page,int size,int nid){
		// Same page/size pair as getPageJson, but filtered by a numeric nid instead of a uid.
		JSONObject json = new JSONObject();
		try {
			json.put("page", page);
			json.put("size", size);
			json.put("nid", nid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 注册信息json
	 * @param email
	 * @param username
	 * @param pwd
	 * @return
	 */
	public static JSONObject getRegistJson(String email,String username,String pwd,String gender,ArrayList<String> xqlist){
		JSONObject json = new JSONObject();
		try {
			json.put("mail", email);
			json.put("name", username);
			json.put("pass", pwd);
			// gender is optional. xqlist is copied in list order into activity_type; an empty list
			// still sends an empty array.
			if(gender != null){
				json.put("gender", gender);
			}
			if(xqlist != null){
				JSONArray arr = new JSONArray();
				for(int i = 0; i < xqlist.size(); i++){
					String str = xqlist.get(i);
					arr.put(str);
				}
				json.put("activity_type", arr);
			}
			// source is always "app", whatever the other arguments are.
			json.put("source", "app");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 第三方登录注册信息json
	 * @param email
	 * @param username
	 * @param pwd
	 * @return
	 */
	public static JSONObject getThirdLoginJson(String email,String username,String pwd,String connector,String cuid){
		JSONObject json = new JSONObject();
		try {
			json.put("mail", email);
			json.put("name", username);
			json.put("pass", pwd);
			// cuid is put unconditionally, while connector is added only when non-null.
			json.put("cuid", cuid);
			if(connector != null){
				json.put("connector", connector);
			}
			json.put("source", "app");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 侧边分类选择的json
	 * @param page
	 * @param size
	 * @param activityType
	 * @return
	 */
	public static JSONObject getTravelSideSelectedJson( 
			int page, int size, JSONArray activityType){
		JSONObject json = new JSONObject();
		try {
			json.put("page", page);
			json.put("size", size);
			// image is fixed at 1 and type at ["story","micro_story","activity"]; only
			// activity_type depends on the caller.
			json.put("image", 1);
			json.put("sort", "created");
			if(activityType != null){
				json.put("activity_type", activityType);
			}
			JSONArray typeArr = new JSONArray();
			typeArr.put("story");
			typeArr.put("micro_story");
			typeArr.put("activity");
			json.put("type", typeArr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 故事Json
	 * @param page
	 * @param size
	 * @param type
	 * @param activityType
	 * @return
	 */
	public static JSONObject getStoryJson( int page, int size, 
			JSONArray type,JSONArray activityType){
		JSONObject json = new JSONObject();
		try {
			json.put("page", page);
			json.put("size", size);
			json.put("sort", "created");
			if(type != null){
				json.put("type", type);
			}
			// The net effect is that activity_type appears only when activityType is non-null,
			// because putting null removes the key.
			if(activityType != null || !"".equals(activityType)){
				json.put("activity_type", activityType);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.println("params == " + json.toString());
		return json;
	}
	
	/**
	 * 活动Json
	 * @param page
	 * @param size
	 * @param type
	 * @param activityType
	 * @return
	 */
	public static JSONObject getActivityJson( int page, int size, 
			JSONArray type,JSONArray activityType,int falg){
		JSONObject json = new JSONObject();
		try {
			json.put("page", page);
			json.put("size", size);
			if(type != null){
				json.put("type", type);
			}
			// sort is put before the switch so that case 3 can overwrite "created" with
			// "totalcount".
			json.put("sort", "created");
			// falg picks one extra filter: 0 adds activity_type, 1 adds a fixed uid, 2 adds
			// promote=1, 3 changes the sort order. Any other value adds nothing. Case 3 falls into
			// default, which only breaks.
			switch (falg) {
			case 0:
				if(activityType != null || !"".equals(activityType)){
					json.put("activity_type", activityType);
				}
				break;
			case 1:
				json.put("uid", 2585);
				break;
			case 2:
				json.put("promote", 1);
				break;
			case 3:
				json.put("sort", "totalcount");
			default:
				break;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.println("params == " + json.toString());
		return json;
	}
	
	/**
	 * 采风搜索 
	 * @param page
	 * @param size
	 * @param type
	 * @param keyword
	 * @return
	 */
	public static JSONObject getActivitySearchJson( int page, int size, 
			JSONArray type,String keyword){
		JSONObject json = new JSONObject();
		try {
			json.put("page", page);
			json.put("size", size);
			// keyword is sent even when empty, and unlike the neighbouring builders no sort key is
			// added.
			json.put("keyword", keyword);
			if(type != null){
				json.put("type", type);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.println("params == " + json.toString());
		return json;
	}
	
	/**
	 * 按城市获取banner的json
	 * @param city
	 * @return
	 */
	public static JSONObject getBannarJson(String city){
		JSONObject obj = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// The key is spelled "City" with a capital C, and the object is nested under "data",
			// e.g. {"data":{"City":"..."}}.
			obj.put("City", city);
			data.put("data", obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.println("params == " + data.toString());
		return data;
		
	}
	
	/**
	 * 活动获利道具的领取 需要提交的用户信息
	 * @param aid
	 * @param jsonhash 包含 address 地址、name 姓名、tel 电话、zip 邮编、uid 用户id
	 * @return
	 */
	public static JSONObject getAwardUserInfoJson(String aid,HashMap jsonhash){
		JSONObject json = new JSONObject();
		try {
			// aid becomes awardid. The remaining fields, uid included, are read from the map and
			// cast to String, so a non-string value throws ClassCastException.
			json.put("awardid", aid);
			json.put("address", (String) jsonhash.get("address"));
			json.put("name",(String) jsonhash.get("name"));
			json.put("tel", (String) jsonhash.get("tel"));
			json.put("zip", (String) jsonhash.get("zip"));
			json.put("uid", (String) jsonhash.get("uid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
}
