/*
 * Describes one posted item with seventeen text properties and plain accessors, and can be passed
 * through Java serialization. Setters store values unchecked, so a bean filled from partial input
 * leaves the rest null. Each counter or time field needs parsing before use.
 */
package cn.albevex.gzcity.bean;

import java.io.Serializable;

public class NewsBean implements Serializable {

	/**
	 * The fixed version number lets serialized instances still load after fields are added, with
	 * the new ones arriving null. Changing this value makes earlier serialized data fail to load
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String attachedimage;	//图片原始地址
	private String author;	//作者
	private String authorid;//用户id
	private String dateline;// 发布时间
	private String icon;//头像
	private String tid;
	/**
	 * replies and views are counts held as text, so "12" must go through Integer.parseInt before
	 * arithmetic. Null or empty text would throw NumberFormatException there.
	 */
	private String replies;//回复数
	private String views;//点击数
	private String subject;// 内容
	private String bb_birthday;// 宝贝生日
	private String bb_type;// 宝宝性别
	/**
	 * lastpost is a String separate from dateline, and nothing here keeps the two in order or in
	 * one format.
	 */
	private String lastpost;
	private String siteid;
	private String groupname;//用户组名
	private String bb_status;
	private String fid;
	private String siteflag;
	
	public String getAttachedimage() {
		return attachedimage;
	}
	public String getAuthor() {
		return author;
	}
	public String getAuthorid() {
		return authorid;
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
	public String getFid() {
		return fid;
	}
	public String getGroupname() {
		return groupname;
	}
	public String getIcon() {
		return icon;
	}
	public String getLastpost() {
		return lastpost;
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
	public void setFid(String fid) {
		this.fid = fid;
	}
	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setLastpost(String lastpost) {
		this.lastpost = lastpost;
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
