/*
 * Holds one post's detail: fifteen text properties plus a nested UserInfoBean, with plain
 * accessors and Java serialization support. Setters store values unchecked, so unset fields read
 * back as null.
 */
package cn.albevex.gzcity.bean;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, the JVM derives one from the class shape, so any field change
 * breaks loading of previously serialized copies.
 */
public class PostsDetaiBean implements Serializable {
	private String author;
	private String authorid;//用户id
	/**
	 * position is text, so ordering posts by it needs numeric parsing; compared as strings, "10"
	 * sorts before "9".
	 */
	private String position;//评论楼层
	private String pid;
	private String tid;
	private String subject;
	private String message;
	private String dateline;//时间
	private String views;//浏览数
	private String fid;
	private String status;
	private String attachment;
	private String first;
	private String reppost;
	/**
	 * Serializing this bean also serializes the referenced UserInfoBean. That works only if that
	 * class is serializable or the field is null; otherwise writeObject throws
	 * NotSerializableException.
	 */
	private UserInfoBean userinfo;
	private String type;
	
	public String getAttachment() {
		return attachment;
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
	public String getFirst() {
		return first;
	}
	public String getMessage() {
		return message;
	}
	public String getPid() {
		return pid;
	}
	public String getPosition() {
		return position;
	}
	public String getReppost() {
		return reppost;
	}
	public String getStatus() {
		return status;
	}
	public String getSubject() {
		return subject;
	}
	public String getType() {
		return type;
	}
	public String getTid() {
		return tid;
	}
	/**
	 * Returns the stored reference itself, so changes made through it show up in this bean too.
	 */
	public UserInfoBean getUserinfo() {
		return userinfo;
	}
	public String getViews() {
		return views;
	}
	public void setAttachment(String attachment) {
		this.attachment = attachment;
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
	public void setFirst(String first) {
		this.first = first;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public void setReppost(String reppost) {
		this.reppost = reppost;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public void setUserinfo(UserInfoBean userinfo) {
		this.userinfo = userinfo;
	}
	public void setViews(String views) {
		this.views = views;
	}
	
	
}
