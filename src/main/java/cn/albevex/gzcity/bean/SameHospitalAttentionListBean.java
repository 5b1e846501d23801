/*
 * Holds seven text properties about one user, with plain accessors and Java serialization support;
 * each value is null until its setter runs.
 */
package cn.albevex.gzcity.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and any field
 * change breaks reading older serialized copies.
 */
public class SameHospitalAttentionListBean implements Serializable {

	private String my_name;
	private String bb_birthday;
	private String icon;
	private String residecity;
	/**
	 * is_attention is a String, not a boolean, so checks on it compare text and must allow for
	 * null.
	 */
	private String is_attention;
	private String uid;
	private String resideprovince;
	
	public String getBb_birthday() {
		return bb_birthday;
	}
	public String getIcon() {
		return icon;
	}
	
	public String getIs_attention() {
		return is_attention;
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
	
	public String getUid() {
		return uid;
	}
	public void setBb_birthday(String bb_birthday) {
		this.bb_birthday = bb_birthday;
	}
	
	public void setIcon(String icon) {
		this.icon = icon;
	}
	
	public void setIs_attention(String is_attention) {
		this.is_attention = is_attention;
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
	
	public void setUid(String uid) {
		this.uid = uid;
	}
	
	
}
