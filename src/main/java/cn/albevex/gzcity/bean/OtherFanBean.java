/*
 * Holds ten text properties for one user, identified by uid and my_name, with plain accessors and
 * no checks. Unlike the Serializable beans, it does not implement Serializable. Each field is null
 * until set.
 */
package cn.albevex.gzcity.bean;

public class OtherFanBean {
    private String uid;
    private String my_name;
    private String icon;
    /**
     * attention is stored as a String, so any yes/no test on it is a string comparison with a
     * separate null check.
     */
    private String attention;
    private String bb_birthday;
    /**
     * dateline is unparsed text, so sorting or formatting by it needs the caller to know and parse
     * its format.
     */
    private String dateline;
    private String bb_status;
    private String bb_type;    
    private String resideprovince;
    private String residecity;
	public String getAttention() {
		return attention;
	}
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
	public String getUid() {
		return uid;
	}
	public void setAttention(String attention) {
		this.attention = attention;
	}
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
	public void setUid(String uid) {
		this.uid = uid;
	}
    
    
}
