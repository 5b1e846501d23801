/*
 * Holds one set of user profile values as seventeen String fields. Each field has its own getter
 * and setter, with no validation, conversion or defaults. Every field stays null until its setter
 * is called, so callers must handle null for any value that was never set. The class implements
 * Serializable, and all its fields are Strings, so an instance can go through Java serialization
 * without extra handling.
 */
package cn.albevex.gzcity.bean;

import java.io.Serializable;

public class UserIndexInfoBean implements Serializable {

	/**
	 * Every field is plain text, and values such as credits or is_avatar are stored exactly as
	 * given. Any reading of them as numbers or flags has to happen in the caller.
	 */
	private String bb_birthday;

	private String bb_message;

	private String bb_type;

	private String cityname;

	private String credits;

	private String favthreads;

	private String follower;

	private String following;

	private String hospital;

	private String icon;

	private String is_avatar;

	private String noticenum;

	private String pmnum;

	private String replythreads;

	private String threads;

	private String uid;

	private String username;

	/**
	 * Getters hand back the stored reference itself; String is immutable, so a caller cannot
	 * change the bean through the returned value.
	 */
	public String getBb_birthday() {
		return bb_birthday;
	}

	public String getBb_message() {
		return bb_message;
	}

	public String getBb_type() {
		return bb_type;
	}

	public String getCityname() {
		return cityname;
	}

	public String getCredits() {
		return credits;
	}

	public String getFavthreads() {
		return favthreads;
	}

	public String getFollower() {
		return follower;
	}

	public String getFollowing() {
		return following;
	}

	public String getHospital() {
		return hospital;
	}

	public String getIcon() {
		return icon;
	}

	public String getIs_avatar() {
		return is_avatar;
	}

	public String getNoticenum() {
		return noticenum;
	}

	public String getPmnum() {
		return pmnum;
	}

	public String getReplythreads() {
		return replythreads;
	}

	public String getThreads() {
		return threads;
	}

	public String getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	/**
	 * Setters assign the argument directly, whether it is null, empty or anything else. A later
	 * call overwrites the earlier value.
	 */
	public void setBb_birthday(String bb_birthday) {
		this.bb_birthday = bb_birthday;
	}

	public void setBb_message(String bb_message) {
		this.bb_message = bb_message;
	}

	public void setBb_type(String bb_type) {
		this.bb_type = bb_type;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public void setCredits(String credits) {
		this.credits = credits;
	}

	public void setFavthreads(String favthreads) {
		this.favthreads = favthreads;
	}

	public void setFollower(String follower) {
		this.follower = follower;
	}

	public void setFollowing(String following) {
		this.following = following;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setIs_avatar(String is_avatar) {
		this.is_avatar = is_avatar;
	}

	public void setNoticenum(String noticenum) {
		this.noticenum = noticenum;
	}

	public void setPmnum(String pmnum) {
		this.pmnum = pmnum;
	}

	public void setReplythreads(String replythreads) {
		this.replythreads = replythreads;
	}

	public void setThreads(String threads) {
		this.threads = threads;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUsername(String username) {
		this.username = username;
	}

}
