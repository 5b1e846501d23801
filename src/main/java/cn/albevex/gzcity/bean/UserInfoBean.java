/*
 * Carries one user's account details as twelve String fields, each with a plain getter and setter
 * and no checks or conversions. Fields that were never set stay null. The class is Serializable,
 * and every field is a String, so the whole object serializes without extra handling.
 */
package cn.albevex.gzcity.bean;

import java.io.Serializable;

/** 用户信息的bean */
public class UserInfoBean implements Serializable {

	/**
	 * Identifiers such as adminid, groupid and uid are kept as text, so compare them with equals
	 * rather than ==. Parse them only where a number is required.
	 */
	private String adminid;

	private String bb_birthday;

	private String cityname;

	private String email;

	private String figurl;

	private String groupid;

	private String pic;

	private String residecity;

	private String status;

	private String uid;

	private String username;

	private String usertype;

	public String getAdminid() {
		return adminid;
	}

	public String getBb_birthday() {
		return bb_birthday;
	}

	public String getCityname() {
		return cityname;
	}

	public String getEmail() {
		return email;
	}

	public String getFigurl() {
		return figurl;
	}

	public String getGroupid() {
		return groupid;
	}

	public String getPic() {
		return pic;
	}

	public String getResidecity() {
		return residecity;
	}

	public String getStatus() {
		return status;
	}

	public String getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public String getUsertype() {
		return usertype;
	}

	/**
	 * Each setter stores its argument as it is, including null, and replaces any earlier value.
	 */
	public void setAdminid(String adminid) {
		this.adminid = adminid;
	}

	public void setBb_birthday(String bb_birthday) {
		this.bb_birthday = bb_birthday;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFigurl(String figurl) {
		this.figurl = figurl;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setResidecity(String residecity) {
		this.residecity = residecity;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

}
