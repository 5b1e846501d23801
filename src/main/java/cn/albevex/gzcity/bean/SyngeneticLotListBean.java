/*
 * Holds nine text properties about one user, with plain accessors and Java serialization support;
 * setters store values unchecked.
 */
package cn.albevex.gzcity.bean;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID, the JVM computes one from the class shape, so adding or
 * removing a field breaks reading earlier serialized copies.
 */
public class SyngeneticLotListBean implements Serializable {

	private String username;
	private String icon;
	/**
	 * is_attention is text, so yes/no checks on it compare strings and must allow for null.
	 */
	private String is_attention;
	/**
	 * city and residecity are separate fields with no link between them, so one may be set while
	 * the other is null.
	 */
	private String city;
	private String residecity;
	private String uid;
	private String bb_birthday;
	private String bb_type;
	private String bb_message;
	
	public String getBb_birthday() {
		return bb_birthday;
	}
	public String getBb_message() {
		return bb_message;
	}
	public String getBb_type() {
		return bb_type;
	}
	public String getCity() {
		return city;
	}
	public String getIcon() {
		return icon;
	}
	public String getIs_attention() {
		return is_attention;
	}
	public String getResidecity() {
		return residecity;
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
	public void setBb_message(String bb_message) {
		this.bb_message = bb_message;
	}
	public void setBb_type(String bb_type) {
		this.bb_type = bb_type;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setIs_attention(String is_attention) {
		this.is_attention = is_attention;
	}
	public void setResidecity(String residecity) {
		this.residecity = residecity;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	
}
