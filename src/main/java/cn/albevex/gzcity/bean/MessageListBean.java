/*
 * Holds one message-list entry as thirteen strings with plain accessors and no derived values or
 * checks. The author fields and the to-prefixed fields are stored side by side, and nothing here
 * chooses between them, so that choice lies with the callers. Every field is null until set.
 */
package cn.albevex.gzcity.bean;

import java.io.Serializable;

public class MessageListBean implements Serializable{

/**
 * {"message":"恩。分享的","dateline":1406885618,"newpm":1,
 * "plid":2101,"pmnum":1,"pmtype":"2","dateline_tf":"15小时前"}
 * 
 */
	
	private String dateline_tf;
	/**
	 * author, touid, authorid, tousername, original_authorid and toicon have no key in the sample,
	 * so for data shaped like it they stay null.
	 */
	private String author;
	private String message;
	/**
	 * newpm and pmnum appear unquoted in the sample but are stored as text, so callers must parse
	 * them before any numeric comparison.
	 */
	private String newpm;
	private String touid;
	private String authorid;
	private String tousername;
	private String plid;
	private String pmnum;
	private String pmtype;
	private String original_authorid;
	/**
	 * In the sample dateline is an unquoted number and dateline_tf a separate text value; the bean
	 * keeps both and never derives one from the other, so setting dateline leaves dateline_tf
	 * unchanged.
	 */
	private String dateline;
	private String toicon;
	public String getAuthor() {
		return author;
	}
	public String getAuthorid() {
		return authorid;
	}
	public String getDateline() {
		return dateline;
	}
	public String getDateline_tf() {
		return dateline_tf;
	}
	public String getMessage() {
		return message;
	}
	public String getNewpm() {
		return newpm;
	}
	public String getOriginal_authorid() {
		return original_authorid;
	}
	public String getPlid() {
		return plid;
	}
	public String getPmnum() {
		return pmnum;
	}
	public String getPmtype() {
		return pmtype;
	}
	public String getToicon() {
		return toicon;
	}
	public String getTouid() {
		return touid;
	}
	public String getTousername() {
		return tousername;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}
	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
	public void setDateline_tf(String dateline_tf) {
		this.dateline_tf = dateline_tf;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setNewpm(String newpm) {
		this.newpm = newpm;
	}
	public void setOriginal_authorid(String original_authorid) {
		this.original_authorid = original_authorid;
	}
	public void setPlid(String plid) {
		this.plid = plid;
	}
	public void setPmnum(String pmnum) {
		this.pmnum = pmnum;
	}
	public void setPmtype(String pmtype) {
		this.pmtype = pmtype;
	}
	public void setToicon(String toicon) {
		this.toicon = toicon;
	}
	public void setTouid(String touid) {
		this.touid = touid;
	}
	public void setTousername(String tousername) {
		this.tousername = tousername;
	}
	
}
