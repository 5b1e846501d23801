/*
 * Keeps app state in three private SharedPreferences files: "sputil" for device-level values and
 * comma-separated history lists, "user" for the logged-in profile, and "min_info" for counters
 * such as posts, fans and unread messages. Getters return "" for a missing key unless noted
 * otherwise. getUserIndexInfo merges "min_info" and "user" back into one bean, keyed on the uid
 * that saveUserIndexInfo writes, and clearUser empties only the "user" file.
 */
package cn.albevex.gzcity.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.albevex.gzcity.bean.LoginUserInfoBean;
import cn.albevex.gzcity.bean.UserIndexInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于记录用户登陆信息
 */
public class PrefUtils {
	public static SharedPreferences sputilPrefs;
	public static SharedPreferences userPrefs;
	public static SharedPreferences minInfoPrefs;
	
	/**
	 * Returns sputilPrefs when it is non-null; otherwise looks up the "sputil" file from the
	 * context on each call.
	 */
	public static SharedPreferences getSputilPrefs(Context context){
		if(sputilPrefs == null) {
			return context.getSharedPreferences("sputil", Context.MODE_PRIVATE);
		}
		return sputilPrefs;
	}
	
	public static String getSputilString(Context context,String key) {
		SharedPreferences preferences = getSputilPrefs(context);
		return preferences.getString(key, "");
	}
	

	/**
	 * 存储用户登录信息
	 * @param loginInfo
	 */
	public static void saveLoginUserInfo(Context context,LoginUserInfoBean loginInfo){
		// Each field goes through putUser, which commits on its own, so the ten keys are saved by
		// ten separate commits in this order.
		String[] uid = {"uid",loginInfo.getUid()};
		String[] username = {"username",loginInfo.getUsername()};
		String[] hash = {"hash",loginInfo.getHash()};
		String[] cityname = {"cityname",loginInfo.getCityname()};
		String[] site = {"site",loginInfo.getSite()};
		String[] bb_birthday = {"bb_birthday",loginInfo.getBb_birthday()};
		String[] pic = {"pic",loginInfo.getPic()};
		String[] hospital = {"hospital",loginInfo.getHospital()};
		String[] status = {"status",loginInfo.getStatus()};
		String[] bb_type = {"bb_type",loginInfo.getBb_type()};
		
		putUser(context,uid);
		putUser(context,username);
		putUser(context,hash);
		putUser(context,cityname);
		putUser(context,site);
		putUser(context,bb_birthday);
		putUser(context,pic);
		putUser(context,hospital);
		putUser(context,status);
		putUser(context,bb_type);
	}
	
	/**
	 * 用户登录状态接口返回的数据
	 * @param indexBean
	 */
	public static void saveUserIndexInfo(Context context,UserIndexInfoBean indexBean){
		// Counters go to "min_info" under their own key names (threads as "report", following as
		// "attention", follower as "fan", favthreads as "collect"), with a null value stored as
		// "".
		SharedPreferences.Editor userEditor = getMinInfoPrefs(context).edit();
		 //缓存用户 的主信息
			userEditor.putString("credits", indexBean.getCredits()==null?"":indexBean.getCredits());//用户经验值,等级标识
			userEditor.putString("report", indexBean.getThreads()==null?"":indexBean.getThreads());//发表
			userEditor.putString("attention", indexBean.getFollowing()==null?"":indexBean.getFollowing());//关注
			userEditor.putString("fan", indexBean.getFollower()==null?"":indexBean.getFollower());//粉丝
			userEditor.putString("collect", indexBean.getFavthreads()==null?"":indexBean.getFavthreads());//收藏
			userEditor.putString("reply", indexBean.getReplythreads()==null?"":indexBean.getReplythreads());//回复
			userEditor.putString("minuid", indexBean.getUid()==null?"":indexBean.getUid());//用户id
			userEditor.putString("bbStatue", indexBean.getBb_message()==null?"":indexBean.getBb_message());//宝宝状态
			userEditor.commit();
			
			SharedPreferences userPreferences = getUserPrefs(context);
			SharedPreferences.Editor userPrefsEditor = userPreferences.edit();
			// A profile field is overwritten only when the new value is non-null, non-empty and
			// not the text "null", so a sparse response keeps the values already stored.
			if(indexBean.getBb_type()!=null && !"null".equals(indexBean.getBb_type()) && !"".equals(indexBean.getBb_type())){
				userPrefsEditor.putString("bb_type",indexBean.getBb_type());	
			}
			if(indexBean.getBb_birthday()!=null && !"".equals(indexBean.getBb_birthday()) && !"null".equals(indexBean.getBb_birthday())){
				userPrefsEditor.putString("bb_birthday",indexBean.getBb_birthday());
			}
			if(indexBean.getUsername() !=null && !"".equals(indexBean.getUsername()) && !"null".equals(indexBean.getUsername())){
				userPrefsEditor.putString("username",indexBean.getUsername());
			}
			if(indexBean.getCityname() !=null && !"".equals(indexBean.getCityname()) && !"null".equals(indexBean.getCityname())){
				userPrefsEditor.putString("cityname", indexBean.getCityname());
			}
			if(indexBean.getHospital() !=null && !"".equals(indexBean.getHospital()) && !"null".equals(indexBean.getHospital())){
				userPrefsEditor.putString("hospital", indexBean.getHospital());
			}
			userPrefsEditor.commit();		
	}
	
	/**
	 * 将关键词放到列表最前面后存储
	 * @param keyword
	 * @param name
	 */
	public static void pushToList(Context context, String keyword, String name){
		// Keeps a most-recent-first list with no repeat of keyword: stored "b,a,c" pushed with "a"
		// gives "a,b,c". getListExcept reads at most 50 old entries, so the saved list holds up to
		// 51.
		StringBuilder sb = new StringBuilder();
		String[] history = getListExcept(context,keyword, name);
		if(history != null) {
			sb.append(keyword).append(",");
			for(String s : history){
				sb.append(s).append(",");
			}
			// Drops the trailing comma; if the history came back empty, e.g. the stored list was
			// just the keyword, "a," becomes "a".
			sb.deleteCharAt(sb.lastIndexOf(","));
			
			String[] strings ={name,sb.toString()};
			
			putSputil(context,strings);			
		}
		else {
			// Nothing stored yet, so the keyword alone becomes the list.
			String[] strings ={name,keyword};
			putSputil(context,strings);
		}
	}
	
	/**
	 * keyAndVal[0] is the key and keyAndVal[1] the value; the array needs at least two elements.
	 */
	public static void putSputil(Context context,String[] keyAndVal){
		SharedPreferences.Editor editor = getSputilPrefs(context).edit();
		editor.putString(keyAndVal[0], keyAndVal[1]);
		editor.commit();
	}	
	
	public static SharedPreferences getUserPrefs(Context context) {
		// Same lookup as getSputilPrefs, for the "user" file.
		if(userPrefs==null) {
			return context.getSharedPreferences("user", Context.MODE_PRIVATE);
		}
		return userPrefs;
	}
	
	public static String getUserString(Context context, String key) {
		SharedPreferences preferences = getUserPrefs(context);
		return preferences.getString(key, "");
	}
	
	public static void putUser(Context context, String[] keyAndVal) {
		SharedPreferences.Editor editor = getUserPrefs(context).edit();
		editor.putString(keyAndVal[0], keyAndVal[1]);
		editor.commit();
	}
	
	/**
	 * Returns null when nothing is stored under name; with exp null, the full split list;
	 * otherwise the first 50 entries at most, minus those equal to exp, which may leave an empty
	 * array.
	 */
	public static String[] getListExcept(Context context, String exp, String name) {
		String[] vals = null;
		List<String> historyList = new ArrayList<String>();
		String historyStr = getSputilPrefs(context).getString(name, "");
		if(!"".equals(historyStr)){
			vals = historyStr.split(",");
			if(exp != null){
				if(vals.length > 0) {
					for(int i = 0; i < vals.length && i < 50; i++) {
						if(!vals[i].equals(exp))
							historyList.add(vals[i]);
					}
				}
				vals = historyList.toArray(new String[historyList.size()]);
			}
		}		
		return vals;
	}
	
	public static SharedPreferences getMinInfoPrefs(Context context) {
		// Unlike the other two getters, this one stores the fetched preferences in the field on
		// first use.
		if(minInfoPrefs==null) {
			minInfoPrefs = context.getSharedPreferences("min_info", Context.MODE_PRIVATE);
		}
		return minInfoPrefs;
	}
	
	public static String getMinInfoString(Context context, String key) {
		SharedPreferences preferences = getMinInfoPrefs(context);
		return preferences != null ? preferences.getString(key, "") : "";
	}
	
	public static void putMinInfo(Context context, String[] keyAndVal) {
		SharedPreferences.Editor editor = getMinInfoPrefs(context).edit();
		editor.putString(keyAndVal[0], keyAndVal[1]);
		editor.commit();
	}
	
	public  static void clearUser(Context context){
		// Removes every key in "user", uid included, so EventReporter then reads from "sputil";
		// "min_info" and "sputil" keep their data.
		SharedPreferences.Editor editor = getUserPrefs(context).edit();
		editor.clear();
		editor.commit();
	}
	
	public static void saveMessageCounts(Context context, String[] counts){
		// Takes counts in the order private messages (pmnum), replies (newsnum), notices
		// (noticenum).
		SharedPreferences.Editor editor = getMinInfoPrefs(context).edit();
		editor.putString("pmnum", counts[0]);//私信未读数
		editor.putString("newsnum", counts[1]);//回复统计数
		editor.putString("noticenum", counts[2]);//通知消息统计数
		editor.commit();
	}
	
	public static String[] getMessageCounts(Context context){
		// Returns [pmnum, noticenum, newsnum], each "0" when absent.
		String[] counts = null;
		SharedPreferences preferences = getMinInfoPrefs(context);
		counts = new String[3];
			counts[0] = preferences.getString("pmnum", "0");
			counts[1] = preferences.getString("noticenum", "0");
			counts[2] = preferences.getString("newsnum", "0");
		return counts ;
	}
	
	public static String[] getAccessToken(Context context){
		// Null when no "access_Token" is stored; otherwise [token, openid, expires_in], with the
		// last two "" if missing.
		String[] formData = null;
		SharedPreferences preferences = getUserPrefs(context);
		String token = preferences.getString("access_Token", "");
		if(!"".equals(token)){
			formData = new String[3];
			formData[0] =token;
			formData[1] = preferences.getString("openid", "");
			formData[2] = preferences.getString("expires_in", "");
		}
		return formData ;
	}
	
	public static UserIndexInfoBean getUserIndexInfo(Context context){
		// Null when "min_info" holds no "minuid"; otherwise counters from "min_info", including
		// the message counts written by saveMessageCounts, plus profile fields and the avatar from
		// "user".
		UserIndexInfoBean indexBean = new UserIndexInfoBean();
		SharedPreferences preferences = getMinInfoPrefs(context);
		String uid = preferences.getString("minuid", "");
		if(uid !=null && !"".equals(uid)){
			indexBean.setUid(uid);
			indexBean.setCredits(preferences.getString("credits", ""));//总妈币
			indexBean.setFavthreads(preferences.getString("collect", ""));//收藏数
			indexBean.setFollower(preferences.getString("fan", ""));//粉丝数
			indexBean.setFollowing(preferences.getString("attention", ""));//关注数
			indexBean.setNoticenum(preferences.getString("noticenum", ""));//通知消息统计数
			indexBean.setPmnum(preferences.getString("pmnum", ""));//私信未读数
			indexBean.setReplythreads(preferences.getString("reply", ""));//回复数
			indexBean.setThreads(preferences.getString("report", ""));//发表数
			indexBean.setBb_message(preferences.getString("bbStatue", ""));//宝宝状态
			SharedPreferences userPrefs = getUserPrefs(context);
			indexBean.setBb_type(userPrefs.getString("bb_type", ""));
			indexBean.setBb_birthday(userPrefs.getString("bb_birthday", ""));
			indexBean.setIcon(userPrefs.getString("pic", ""));//头像
			indexBean.setUsername(userPrefs.getString("username", ""));
			indexBean.setCityname(userPrefs.getString("cityname", ""));
			indexBean.setHospital(userPrefs.getString("hospital", ""));
		}else{
			indexBean = null;
		}
		return indexBean;
	}

	/**
	 * Reads from the "user" file.
	 */
	public static String getString(Context context, String key) {
		return getUserString(context, key);
	}
}
