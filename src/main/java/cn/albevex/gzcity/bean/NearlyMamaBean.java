/*
 * Carries seven text properties about one user, with plain accessors and no validation, so each
 * value stays null until its setter runs.
 */
package cn.albevex.gzcity.bean;

public class NearlyMamaBean {

	private String uid;
	private String pic;
	private String username;
	private String bb_birthday;
	private String bb_type;
	/**
	 * kilo is kept as a String, so any numeric use needs parsing and a null check.
	 */
	private String kilo;
    /**
     * is_attention is text rather than a boolean, so callers test its string value, and null means
     * it was never set.
     */
    private String is_attention;
	public String getBb_birthday() {
		return bb_birthday;
	}
	public String getBb_type() {
		return bb_type;
	}
	public String getIs_attention() {
		return is_attention;
	}
	public String getKilo() {
		return kilo;
	}
	public String getPic() {
		return pic;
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
	public void setIs_attention(String is_attention) {
		this.is_attention = is_attention;
	}
	public void setKilo(String kilo) {
		this.kilo = kilo;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setUsername(String username) {
		this.username = username;
	}
    
	
}
