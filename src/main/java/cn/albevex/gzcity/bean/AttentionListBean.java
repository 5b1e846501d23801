/*
 * Holds the same twelve string fields as AttentionBean, with the same plain accessors, but as a
 * separate type with no shared base or conversion. A field added to or renamed in one class is not
 * carried to the other, and turning one into the other means copying each value by hand. Every
 * field is null until set, and no setter checks its input. Being Serializable without a declared
 * serialVersionUID, its serialized form changes whenever its fields change, so older serialized
 * copies stop loading.
 */
package cn.albevex.gzcity.bean;

import java.io.Serializable;

public class AttentionListBean implements Serializable{

	private String dateline;
	private String icon;
	private String friend_name;
	private String friend_id;
	private String uid;
	private String my_name;
	private String resideprovince;
	private String residecity;
	private String bb_type;
	private String bb_status;
	private String bb_birthday;
	private String status;
	public String getBb_birthday() {
		return bb_birthday;
	}
	public String getBb_status() {
		return bb_status;
	}
	public String getBb_type() {
		return bb_type;
	}
	public String getDateline() {
		return dateline;
	}
	public String getFriend_id() {
		return friend_id;
	}
	public String getFriend_name() {
		return friend_name;
	}
	public String getIcon() {
		return icon;
	}
	public String getMy_name() {
		return my_name;
	}
	public String getResidecity() {
		return residecity;
	}
	public String getResideprovince() {
		return resideprovince;
	}
	public String getStatus() {
		return status;
	}
	public String getUid() {
		return uid;
	}
	/**
	 * Each setter stores the reference it is given, null included, with no trimming or format
	 * check.
	 */
	public void setBb_birthday(String bb_birthday) {
		this.bb_birthday = bb_birthday;
	}
	public void setBb_status(String bb_status) {
		this.bb_status = bb_status;
	}
	public void setBb_type(String bb_type) {
		this.bb_type = bb_type;
	}
	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
	public void setFriend_id(String friend_id) {
		this.friend_id = friend_id;
	}
	public void setFriend_name(String friend_name) {
		this.friend_name = friend_name;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setMy_name(String my_name) {
		this.my_name = my_name;
	}
	public void setResidecity(String residecity) {
		this.residecity = residecity;
	}
	public void setResideprovince(String resideprovince) {
		this.resideprovince = resideprovince;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
}
