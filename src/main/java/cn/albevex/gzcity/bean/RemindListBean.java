/*
 * Holds fifteen text properties for one list entry, with plain accessors and Java serialization
 * support. Setters store values unchecked, so each field reads back null until set.
 */
package cn.albevex.gzcity.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and any field
 * change makes older serialized copies fail with InvalidClassException.
 */
public class RemindListBean implements Serializable {

	/**
	 * author, authorid and uid are separate fields, and nothing here keeps them in step, so code
	 * should not assume they name the same user.
	 */
	private String author;
	private String authorid;
	private String uid;//用户ID
	private String siteid;//城市编号
	private String siteflag;//城市名称
	private String dateline;//时间
	private String pic;//头像
	private String fid;
	private String tid;
	private String pid;
	private String mnid;
	private String subject;//主题
	/**
	 * note, type and quote carry no checks here, so both null and empty values are possible and
	 * readers must handle them.
	 */
	private String note;
	private String type;
	private String quote;
	public String getAuthor() {
		return author;
	}
	public String getAuthorid() {
		return authorid;
	}
	public String getDateline() {
		return dateline;
	}
	public String getFid() {
		return fid;
	}
	public String getMnid() {
		return mnid;
	}
	public String getNote() {
		return note;
	}
	public String getPic() {
		return pic;
	}
	public String getPid() {
		return pid;
	}
	public String getQuote() {
		return quote;
	}
	public String getSiteflag() {
		return siteflag;
	}
	public String getSiteid() {
		return siteid;
	}
	public String getSubject() {
		return subject;
	}
	public String getTid() {
		return tid;
	}
	public String getType() {
		return type;
	}
	public String getUid() {
		return uid;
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
	public void setFid(String fid) {
		this.fid = fid;
	}
	public void setMnid(String mnid) {
		this.mnid = mnid;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public void setQuote(String quote) {
		this.quote = quote;
	}
	public void setSiteflag(String siteflag) {
		this.siteflag = siteflag;
	}
	public void setSiteid(String siteid) {
		this.siteid = siteid;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	
}
