/*
 * Turns JSON replies from the server into the app's bean objects. The list parsers build a
 * PageList whose Vector is filled from an array in the reply, most of them from "items" with
 * hasNext taken from page_next. The user, detail and profile parsers first call JsonToError and
 * read the rest only when it returns null. Fields wrapped as {"und":[{...}]} are unwrapped by the
 * private getUndJarr helpers, which read the first element of the und array. Activity types and
 * user interests become Xingqu entries through the shared HCData.xqMap, keyed by the tid as a
 * string.
 */
package com.dorvalor.quyeba.tools;

import android.util.Log;

import com.dorvalor.quyeba.beans.ActivityDetailsBean;
import com.dorvalor.quyeba.beans.Award;
import com.dorvalor.quyeba.beans.Bannar;
import com.dorvalor.quyeba.beans.Comment;
import com.dorvalor.quyeba.beans.Dongtai;
import com.dorvalor.quyeba.beans.ERROR;
import com.dorvalor.quyeba.beans.Node;
import com.dorvalor.quyeba.beans.PageList;
import com.dorvalor.quyeba.beans.Shop;
import com.dorvalor.quyeba.beans.StoryDetailsBean;
import com.dorvalor.quyeba.beans.User;
import com.dorvalor.quyeba.beans.Xingqu;
import com.dorvalor.quyeba.beans.qrcode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonToObject {

	/**
	 * 错误信息, 例如 "error":"Not Found",   "error_code":"404"
	 */
	public static ERROR JsonToError(JSONObject jobj){
		// Stays null when error_code is absent or JSON null; JsonToUser, JsonToUserMsg and the
		// detail parsers treat a null result as success. Both values are read as strings, so a
		// numeric code 404 becomes "404".
		ERROR error = null;
		if (!jobj.isNull("error_code")) {
			error = new ERROR();
			error.setErrorMsg(jobj.optString("error"));
			error.setErrorCode(jobj.optString("error_code"));
		}
		return error;
	}
	
	/**
	 * Returns null when there is no "data" array, and an empty list when the array is empty. Each
	 * element is expected to be an object.
	 */
	public static ArrayList<Shop> JsonToShopList(JSONObject jobj) {
		JSONArray jarr = jobj.optJSONArray("data");
		if (jarr != null) {
			ArrayList<Shop> list = new ArrayList<Shop>();
			for (int i = 0; i < jarr.length(); i++) {
				JSONObject json = jarr.optJSONObject(i);
				Shop shop = new Shop();
				shop.content = json.optString("content");
				shop.id = json.optString("id");
				shop.title = json.optString("title");
				shop.address = json.optString("address");
				shop.cityPY = json.optString("CityPY");
				shop.city = json.optString("City");
				// gps_x fills the latitude and gps_y the longitude; optDouble gives NaN when a
				// coordinate is missing.
				shop.latituded = json.optDouble("gps_x");
				shop.longituded = json.optDouble("gps_y");
				list.add(shop);
			}
			return list;
		}
		return null;
	}
	
	/**
	 * 评论列表
	 */
	public static PageList<Comment> JsonToCommentList(JSONObject jobj) {
		// hasNext is false when page_next is missing. The list is set only when an "items" array
		// exists; otherwise the PageList keeps whatever list it starts with.
		PageList<Comment> commentlist = new PageList<Comment>();
		commentlist.setHasNext(jobj.optBoolean("page_next"));
		JSONArray jarr = jobj.optJSONArray("items");
		if (jarr != null) {
			Vector<Comment> list = new Vector<Comment>();
			for (int i = 0; i < jarr.length(); i++) {
				JSONObject json = jarr.optJSONObject(i);
				Comment comment = new Comment();
				comment.cid = json.optString("cid");
				comment.body = json.optString("comment_body");
				comment.time = json.optLong("created");
				// Author data comes from the nested "user" object, which each comment item is
				// expected to carry.
				JSONObject juser = json.optJSONObject("user");
				comment.uid = juser.optString("uid");
				comment.name = juser.optString("name");
				comment.headUrl = juser.optString("avatar");
				list.add(comment);
			}
			commentlist.setList(list);
			return commentlist;
		}
		return commentlist;
	}
	
	
	/**
	 * 登陆
	 */
	public static User JsonToUser(JSONObject jobj) {
		// Login reply: sessid and session_name come from the top level of the reply.
		User user = new User();
		user.error = JsonToError(jobj);
		if (user.error == null) {
			user.sessid = jobj.optString("sessid");
			user.session_name = jobj.optString("session_name");
			// When the reply nests a "user" object, the identity fields are read from it;
			// otherwise only uid is taken from the top level, leaving name, mail and badges unset.
			JSONObject userJobj = jobj.optJSONObject("user");
			if (userJobj != null) {
				user.uid = userJobj.optString("uid");
				user.name = userJobj.optString("name");
				user.mail = userJobj.optString("mail");
				user.badges = userJobj.optString("badges");
			} else {
				user.uid = jobj.optString("uid");
			}
		}
		return user;
	}
	
	/**
	 * 关注的人列表
	 */
	public static PageList<User> JsonToUserList(JSONObject jobj) {
		PageList<User> userlist = new PageList<User>();
		// Unlike the other list parsers, hasNext is set only when page_next is present and
		// non-null, so a missing key leaves the PageList default.
		if (!jobj.isNull("page_next")) {
			userlist.setHasNext(jobj.optBoolean("page_next"));
		}
		Vector<User> list = new Vector<User>();
		JSONArray jarr = jobj.optJSONArray("items");
		// Each item is mapped by JsonToItemUser; an item that is not an object yields an empty
		// User rather than being skipped.
		if (jarr != null) {
			for (int i = 0; i < jarr.length(); i++) {
				JSONObject json = jarr.optJSONObject(i);
				User user = JsonToItemUser(json);
				list.add(user);
			}
			userlist.setList(list);
			return userlist;
		}
		return userlist;
	}
	
	/**
	 * 关注的人列表
	 */
	public static PageList<User> JsonToUserList2(JSONObject jobj) {
		PageList<User> userlist = new PageList<User>();
		Vector<User> list = new Vector<User>();
		// Reads the "result" array rather than "items" and carries no paging flag; each entry goes
		// through JsonToItemUser2, which takes the id from "vid".
		JSONArray jarr = jobj.optJSONArray("result");
		if (jarr != null) {
			for (int i = 0; i < jarr.length(); i++) {
				JSONObject json = jarr.optJSONObject(i);
				User user = JsonToItemUser2(json);
				list.add(user);
			}
			userlist.setList(list);
			return userlist;
		}
		return userlist;
	}
	
	/**
	 * 首页=活动列表/游记列表/战报列表
	 */
	public static PageList<Node> JsonToNodeList(JSONObject jobj) {
		PageList<Node> nodeList = new PageList<Node>();
		nodeList.setHasNext(jobj.optBoolean("page_next"));
		JSONArray jarr = jobj.optJSONArray("items");
		if (jarr != null) {
			Vector<Node> list = new Vector<Node>();
			for (int i = 0; i < jarr.length(); i++) {
				JSONObject json = jarr.optJSONObject(i);
				// Entries that are not JSON objects are skipped.
				if (json != null) {
					Node node = new Node();
					node.setContent(json.optString("summary"));
					node.setTitle(json.optString("title"));
					node.setNid(json.optInt("nid"));
					node.type = json.optString("type");
					
					node.setCreate(json.optLong("created"));
					node.setDestination(json.optString("destination"));
					
					// The image URL may come from "image" or "imageUrl"; when both are present,
					// imageUrl is applied later and wins.
					if (!json.isNull("image")){
						node.setImageUrl(json.optString("image"));
					}					
					if (!json.isNull("activity_data")) {
						node.setActivity_data(json.optString("activity_data"));
					}				
					if (!json.isNull("imageUrl")) {
						node.setImageUrl(json.optString("imageUrl"));
					}			
					if (!json.isNull("activity_type")) {
						node.setActivity_type(json.optString("activity_type"));
					}										
					if (!json.isNull("apply_end")) {
						node.apply_end = json.optString("apply_end");
					}										
					// endDays is the whole number of days from now until the apply_end date,
					// computed by TimeUtil.getDays(String); it is "0" once that date has passed.
					if (!json.isNull("apply_end")) {
						node.endDays = TimeUtil.getDays(node.apply_end);
					}										
						// A missing "user" object still gives a non-null, empty User, since
						// JsonToItemUser returns one for null input.
						node.setUser(JsonToItemUser(json.optJSONObject("user")));
					list.add(node);
				}
			}
			nodeList.setList(list);
			return nodeList;
		}
		return nodeList;
	}

	/**
	 * 宝库列表
	 */
	public static PageList<Award> JsonToBaokuList(JSONObject jobj) {
		PageList<Award> awardList = new PageList<Award>();
		awardList.setHasNext(jobj.optBoolean("page_next"));
		JSONArray jarr = jobj.optJSONArray("items");
		if (jarr != null) {
			Vector<Award> list = new Vector<Award>();
			for (int i = 0; i < jarr.length(); i++) {
				JSONObject json = jarr.optJSONObject(i);
				// Entries that are not JSON objects are skipped.
				if (json != null) {
					Award award = new Award();
					award.setNid(json.optInt("nid"));
					award.type = json.optInt("type");
					award.setCode(json.optString("code"));
					award.setUseBtn(json.optString("useBtn"));
					award.status = json.optInt("status");
					// The nid field now takes the integer value of "awardid", replacing what
					// setNid received above, while setAwardid keeps the string form.
					award.nid = json.optInt("awardid");
					award.setAwardid(json.optString("awardid"));
					award.setPicurl(json.optString("picurl"));
					award.setTinypic(json.optString("tinypic"));
					list.add(award);
				}
			}
			awardList.setList(list);
			return awardList;
		}
		return awardList;
	}
	
	
	/**
	 * 动态列表
	 */
	public static PageList<Dongtai> JsonToDongtaiList(JSONObject jobj) {
		PageList<Dongtai> dongtaiList = new PageList<Dongtai>();
		dongtaiList.setHasNext(jobj.optBoolean("page_next"));
		JSONArray jarr = jobj.optJSONArray("items");
		// An empty "items" array is handled like a missing one: no list is set on the result.
		if (jarr != null && jarr.length() != 0) {
			Vector<Dongtai> list = new Vector<Dongtai>();
			for (int i = 0; i < jarr.length(); i++) {
				Dongtai dongtai = new Dongtai();
				// Op, type and time are read for every item, but the Dongtai is added to the list
				// only when its "content" is an object.
				JSONObject json = jarr.optJSONObject(i);
					dongtai.setOp(json.optString("op"));
					dongtai.setType(json.optString("type"));
					dongtai.setTime(json.optLong("time"));
					JSONObject cj = json.optJSONObject("content");
					if (cj != null) {
						Node node = new Node();
						// When a voice clip is present, its path is joined to Constant.fileURl and
						// passed to Util.downVolume, whose result is kept as volumePath.
						if (!cj.isNull("voice_url")) {
							node.voice_url = cj.optString("voice_url");
							node.volumePath = Util.downVolume(Constant.fileURl+node.voice_url);
						}
						if (!cj.isNull("voice_length")) {
							node.voice_length = cj.optInt("voice_length");
						}
						if (!cj.isNull("destination")) {
							node.destination = cj.optString("destination");
						}
						
						node.setContent(cj.optString("summary"));
						node.setTitle(cj.optString("title"));
						node.setImageUrl(cj.optString("image"));
						// The destination is stored on the Dongtai as well as on the node; an
						// absent one gives an empty string here from optString.
						dongtai.setDestination(cj.optString("destination"));
						Log.e("image", "image:"+cj.optString("image"));
						node.setNid(cj.optInt("nid"));
						node.setUser(JsonToItemUser(cj.optJSONObject("user")));
						dongtai.setNode(node);
						list.add(dongtai);
						System.out.println("dongtai == "+dongtai.toString());
					}
			}
			dongtaiList.setList(list);
			return dongtaiList;
		}
		return dongtaiList;
	}
	
	/**
	 * 关注的人
	 */
	public static User JsonToItemUser(JSONObject json) {
		// Returns an empty User instead of null for null input, so callers can pass optJSONObject
		// results straight in.
		User use = new User();
			if (json == null) {
				return use;
			}
			use.uid = json.optString("uid");
			use.name = json.optString("name");
			use.vip = json.optString("vip");
			use.gender =json.optString("gender");
			use.touxiangURL = json.optString("avatar");
		return use;
	}
	
	/**
	 * 本地数据关注的人,收藏的人赞过的人转发的人
	 */
	public static User JsonToItemUser2(JSONObject json) {
		User use = new User();
			// Local records keep the user id under "vid", which is copied into uid.
			use.uid = json.optString("vid");
			use.name=json.optString("name");
			use.touxiangURL = json.optString("avatar");
		return use;
	}
	
	public static User JsonToUserMsg(JSONObject jobj) {
		User user = new User();
		// Profile fields are read only when JsonToError returns null; otherwise the User carries
		// just the error.
		user.error = JsonToError(jobj);
		if (user.error != null) {
			System.out.println("error === "+user.error);
		} else {
			user.uid = jobj.optString("uid");
			user.name = jobj.optString("name");
			user.mail = jobj.optString("mail");
			// Each field_* value is the "value" of the first entry in that field's "und" array, or
			// null when the field or array is absent.
			user.gender = getUndJarrValue(jobj, "field_gender");
			// The avatar value from field_avatar is appended to Constant.touxiangURL to form the
			// stored URL.
			user.touxiangURL = Constant.touxiangURL+getUndJarrValue(jobj,"field_avatar");
			user.level= getUndJarrValue(jobj,"field_user_level");
			System.out.println("level ===================== "+user.level);
			// Follow and fan counts sit under field_counter.und[0].object and stay at their
			// defaults when any level is missing.
			JSONObject fjson = getUndJarrJson(jobj,"field_counter");
			if (fjson != null) {
				JSONObject j = fjson.optJSONObject("object");
				if (j != null) {
					user.follow = j.optInt("follow");
					user.fans = j.optInt("fans");
				}
			}
			// Each tid is looked up in HCData.xqMap by its string form, e.g. tid 12 becomes key
			// "12"; a tid with no map entry puts null into the set, and equal entries collapse
			// because a set is used.
			JSONArray typeArr = getUndJarr(jobj, "field_types");
			if (typeArr != null) {
				HashSet<Xingqu> xqSet = new HashSet<Xingqu>();
				for (int i = 0; i < typeArr.length(); i++) {
					JSONObject tjson = typeArr.optJSONObject(i);
					if (tjson != null) {
						xqSet.add(HCData.xqMap.get(tjson.optInt("tid")+""));
					}
				}
				user.xqSet = xqSet;
			}
			// isFollow is read from the current_user object and stays unset when that object is
			// absent.
			JSONObject followJson = jobj.optJSONObject("current_user");
			if (followJson != null) {
				user.isFollow = followJson.optBoolean("is_follow");
			}
			System.out.println("   JsonToUserMsg =="+user);
		}
		return user;
	}
	
	
	/**
	 * 活动详情
	 */
	public static ActivityDetailsBean JsonToActivityDetails(JSONObject jobj) {
		ActivityDetailsBean details = new ActivityDetailsBean();
		// Detail fields are read only when the reply has no error_code.
		details.error = JsonToError(jobj);
		if (details.error == null) {
			details.apply_count = jobj.optInt("apply_count");
			// Date fields are read as longs through getUndJarrValueLong and are 0 when missing.
			details.field_date_begin = getUndJarrValueLong(jobj, "field_date_begin");
			details.field_date_end = getUndJarrValueLong(jobj, "field_date_end");
			details.field_province = getUndJarrValue(jobj,"field_province");
			details.field_city = getUndJarrValue(jobj,"field_city");
			details.field_destination = getUndJarrValue(jobj,"field_destination");
			details.field_level=getUndJarrValue(jobj, "field_level");
			details.field_intensity=getUndJarrValue(jobj, "field_intensity");
			// field_types becomes a comma-separated string of interest names rather than a single
			// "value".
			details.field_types=getUndJarrValue4ActivitysType(jobj, "field_types");
			details.field_member_limit=getUndJarrValue(jobj, "field_member_limit");
			details.field_contace=getUndJarrValue(jobj, "field_contace");
			details.field_cost=getUndJarrValue(jobj, "field_cost");
			details.field_lodging=getUndJarrValue(jobj, "field_lodging");
			details.field_vehicle=getUndJarrValue(jobj, "field_vehicle");
			details.field_due_date=getUndJarrValueLong(jobj, "field_due_date");
			details.field_assemble=getUndJarrValue(jobj, "field_assemble");
			details.field_leaders_name=getUndJarrValue(jobj, "field_leaders_name");
			details.field_time_limit=getUndJarrValue(jobj, "field_time_limit");
			
			// isCollect and isLike come from current_user; without it they keep their initial
			// values.
			JSONObject fson = jobj.optJSONObject("current_user");
			if (fson != null) {
				details.isCollect=fson.optBoolean("is_collect");
				details.isLike=fson.optBoolean("is_like");
			}
		}
		return details;
	}
	
	/**
	 * 故事(游记)详情
	 */
	public static StoryDetailsBean JsonToStoryDetails(JSONObject jobj) {
		StoryDetailsBean details = new StoryDetailsBean();
		details.error = JsonToError(jobj);
		if (details.error == null) {
			// Only the current_user flags are parsed from a story reply.
			JSONObject fson = jobj.optJSONObject("current_user");
			if (fson != null) {
				details.isCollect=fson.optBoolean("is_collect");
				details.isLike=fson.optBoolean("is_like");
			}
			System.out.println("jobj   story details bean == "+details.toString());
		}
		return details;
	}

	
	
	/**
	 * 获得json
	 */
	private static JSONObject getUndJarrJson(JSONObject jobj,String str) {
		// Unwraps jobj[str].und[0]; returns null when the field is not an object, the und array is
		// missing or empty, or its first element is not an object.
		JSONObject json = null;
		JSONObject j = jobj.optJSONObject(str);
		if (j != null) {
			JSONArray jarr = j.optJSONArray("und");
			if (jarr != null && jarr.length() > 0) {
				json = jarr.optJSONObject(0);
			}
		}
		return json;
	}
	
	/**
	 * 获得jsonarray
	 */
	private static JSONArray getUndJarr(JSONObject jobj,String str) {
		// Returns the whole und array of the field, or null when the field is not an object or has
		// no und array.
		JSONArray jarr = null;
		JSONObject j = jobj.optJSONObject(str);
		if (j != null) {
			jarr = j.optJSONArray("und");
		}
		return jarr;
	}
	
	/**
	 * json转值
	 */
	private static String getUndJarrValue(JSONObject jobj,String str) {
		// Null, not an empty string, marks a missing field; a present entry without "value" gives
		// an empty string from optString.
		String value = null;
		JSONObject json = getUndJarrJson(jobj, str);
		if (json != null) {
			value = json.optString("value");
		}
		return value;
	}
	
	
	//活动类型
	private static String getUndJarrValue4ActivitysType(JSONObject jobj,String str) {
		String value = null;
		StringBuffer sbf = new StringBuffer();
		JSONObject json = jobj.optJSONObject(str);
		if (json != null) {
			JSONArray jarr = json.optJSONArray("und");
			if (jarr != null && jarr.length() > 0) {
				for (int i = 0; i < jarr.length(); i++) {
					try {
						// getJSONObject and getInt throw on entries that are not objects or tids
						// that are not numbers, and reading .name throws when xqMap has no entry
						// for the tid; the catch logs each case and leaves that entry out.
						if(jarr.getJSONObject(i)!=null&&!jarr.getJSONObject(i).isNull("tid")){
							sbf.append(HCData.xqMap.get(jarr.getJSONObject(i).getInt("tid")+"").name+",");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		String s=sbf.toString();
		// Drops the trailing comma, e.g. "A,B," becomes "A,B"; with no names the result is the
		// empty string.
		value=s.length()>0? s.substring(0, s.length()-1):"";
		return value;
	}
	
	private static long getUndJarrValueLong(JSONObject jobj,String str) {
		// Returns 0 when the field or its value is missing, and optLong also gives 0 for a value
		// that cannot be read as a number.
		long value = 0;
		JSONObject json = getUndJarrJson(jobj, str);
		if (json != null) {
			value = json.optLong("value");
		}
		return value;
	}
	
	/**
	 * 获取城市列表
	 */
	public static ArrayList<String> JsonToCityList(JSONObject jobj) {
		// Returns null when "data" is absent or empty.
		JSONArray arrayCity = jobj.optJSONArray("data");		
		if (arrayCity != null && arrayCity.length() > 0) {
			ArrayList<String> list = new ArrayList<String>();
			for (int i = 0, size = arrayCity.length(); i < size; i++) {
				// Each element must be a JSON string; any other type makes the cast throw.
				String province = (String) arrayCity.opt(i);
				System.out.println("province == "+province);
				list.add(province);
			}
			return list;
		}
		return null;
	}
	
	/**
	 * 获取Bannar内容
	 */
	public static Bannar JsonToBannar(JSONObject jobj){
		// A status of 200 marks success; any other value, including a missing status read as 0,
		// fills only the error text.
		int status=jobj.optInt("status");
		Bannar bannar=new Bannar();
		if(200==status){
			// A successful reply is expected to carry a "data" object holding the banner fields.
			JSONObject obj=jobj.optJSONObject("data");
			bannar.id = obj.optInt("id");
			bannar.city = obj.optString("City");
			bannar.title = obj.optString("title");
			bannar.content = obj.optString("content");
			bannar.banner = obj.optString("banner");
			bannar.target = obj.optString("target");
		}else{
			bannar.error = jobj.optString("error");
		}
		System.out.println("bannar = "+bannar.toString());
		return bannar;
	}
	
	
	/**
	 * 获取二维码内容
	 */
	public static qrcode JsonToQrscan(JSONObject jobj){
		// Here success is status 100, and the fields are read from the top level of the reply, not
		// from a data object.
		int status=jobj.optInt("status");
		qrcode qr=new qrcode();
		if(100==status){
			qr.awardid = jobj.optString("awardid");
			qr.type = jobj.optInt("type");
			qr.title = jobj.optString("title");
			qr.summary = jobj.optString("summary");
			qr.picurl = jobj.optString("picurl");
			qr.code = jobj.optString("code");
		}else{
			// Any other status, including a missing one read as 0, keeps only the error string.
			qr.error = jobj.optString("error");
		}
		System.out.println("qrcode = "+qr.toString());
		return qr;
	}
}
