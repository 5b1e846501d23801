/*
 * Holds one thread summary as twelve strings, set and read only through getters and setters with
 * no checks, defaults or conversion. Counts such as replies and views and ids such as fid and tid
 * stay text, so callers parse them and must allow for null. Being Serializable without a declared
 * serialVersionUID, its serialized form depends on the exact field list.
 */
package cn.albevex.gzcity.bean;

import java.io.Serializable;

public class EssenceBean implements Serializable{

/**
 * {"sfid":"895","sid":359,"siteflag":3,"fid":224,"replies":"357","views":"10011","tid":34394,
 * "subject":"广州海珠区挂号导医","dateline":"2013-05-15 11:53",
 * "lastpost":"2013-06-17 13:56"}
 */
	
	private String siteflag;
	/**
	 * The sample above carries sid, which has no field here, and gives siteflag, fid and tid as
	 * unquoted numbers, while every setter accepts only a String, so those values reach the bean
	 * as text.
	 */
	private String fid;
	private String tid;
	private String replies;
	private String lastpost;
	private String subject;
	private String views;
	/**
	 * author, authorid and attachedimage have no key in the sample, so for data shaped like it
	 * they stay null and callers reading them should expect null.
	 */
	private String author;
	private String authorid;
	private String dateline;
	private String attachedimage;
	private String sfid;
	public String getAttachedimage() {
		return attachedimage;
	}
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
	public String getLastpost() {
		return lastpost;
	}
	public String getReplies() {
		return replies;
	}
	public String getSfid() {
		return sfid;
	}
	public String getSiteflag() {
		return siteflag;
	}
	public String getSubject() {
		return subject;
	}
	public String getTid() {
		return tid;
	}
	public String getViews() {
		return views;
	}
	public void setAttachedimage(String attachedimage) {
		this.attachedimage = attachedimage;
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
	public void setLastpost(String lastpost) {
		this.lastpost = lastpost;
	}
	public void setReplies(String replies) {
		this.replies = replies;
	}
	public void setSfid(String sfid) {
		this.sfid = sfid;
	}
	public void setSiteflag(String siteflag) {
		this.siteflag = siteflag;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public void setViews(String views) {
		this.views = views;
	}
}
