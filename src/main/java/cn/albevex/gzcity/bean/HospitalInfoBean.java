/*
 * Holds five text values for one entry, namely description, addr, phone, userscount and fid, set
 * and read only through plain accessors. userscount is a String, so any numeric use needs parsing
 * by the caller, which must cope with null or non-numeric text.
 */
package cn.albevex.gzcity.bean;

import java.io.Serializable;

public class HospitalInfoBean implements Serializable{

	
	private String description;
	private String addr;
	private String phone;
	private String userscount;
	private String fid;
	
	public String getAddr() {
		return addr;
	}
	public String getDescription() {
		return description;
	}
	public String getFid() {
		return fid;
	}
	public String getPhone() {
		return phone;
	}
	public String getUserscount() {
		return userscount;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setUserscount(String userscount) {
		this.userscount = userscount;
	}
}
