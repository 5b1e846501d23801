/*
 * Holds the fields of one logged-in user record as ten strings behind plain getters and setters,
 * with no validation or derived values. Each field is null until set. Because the class is
 * Serializable and declares no transient fields, serializing an instance writes every value, hash
 * included.
 */
package cn.albevex.gzcity.bean;

import java.io.Serializable;

public class LoginUserInfoBean implements Serializable{
	
	private String pic;
	private String username;
	private String status;
	/**
	 * As a non-transient field of a Serializable class, hash is written out with every other field
	 * whenever an instance is serialized.
	 */
	private String hash;
	private String cityname;
	private String bb_type;
	private String site;
	private String bb_birthday;
	private String uid;
	private String hospital;
	
	public String getBb_birthday() {
		return bb_birthday;
	}
	public String getBb_type() {
		return bb_type;
	}
	public String getCityname() {
		return cityname;
	}
	public String getHash() {
		return hash;
	}
	public String getHospital() {
		return hospital;
	}
	public String getPic() {
		return pic;
	}
	public String getSite() {
		return site;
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
	public void setBb_birthday(String bb_birthday) {
		this.bb_birthday = bb_birthday;
	}
	public void setBb_type(String bb_type) {
		this.bb_type = bb_type;
	}
	public void setCityname(String cityname) {
		this.cityname = cityname;
	}
	public void setHash(String hash) {
		this.hash = hash;
	}
	public void setHospital(String hospital) {
		this.hospital = hospital;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public void setSite(String site) {
		this.site = site;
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
	
}
