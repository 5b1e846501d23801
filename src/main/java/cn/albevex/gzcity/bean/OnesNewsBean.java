/*
 * Holds one entry of a post list as fourteen text properties with plain accessors and Java
 * serialization support. Setters store without checks, so unset fields read back as null.
 */
package cn.albevex.gzcity.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field changes it, and older serialized copies then fail to deserialize.
 */
public class OnesNewsBean implements Serializable {
	private String attachedimage;
	private String author;
	private String authorid;
	private String dateline;// 发布时间
	private String subject;// 内容
	/**
	 * hasimage is a String, not a boolean, so a yes/no test on it is a string comparison, and null
	 * must be handled separately.
	 */
	private String hasimage;
	private String mfid;
	private String fid;
	private String tid;
	/**
	 * replies and views need parsing before numeric use; "7" parses to 7, but null throws
	 * NumberFormatException.
	 */
	private String replies;//回复次数
	private String views;//访问量
	private String groupname;//会员组
	private String siteflag;
	private String siteid;
	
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
	public String getGroupname() {
		return groupname;
	}
	public String getHasimage() {
		return hasimage;
	}
	public String getMfid() {
		return mfid;
	}
	public String getReplies() {
		return replies;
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
	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}
	public void setHasimage(String hasimage) {
		this.hasimage = hasimage;
	}
	public void setMfid(String mfid) {
		this.mfid = mfid;
	}
	public void setReplies(String replies) {
		this.replies = replies;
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
	public void setViews(String views) {
		this.views = views;
	}
	
	
}
