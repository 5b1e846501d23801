/*
 * Holds one collected thread as fifteen strings behind plain getters and setters, with no
 * defaults, checks or conversion. Unlike the other beans in this package it does not implement
 * Serializable, so it cannot be written with Java serialization or stored in a Bundle as a
 * Serializable, and a Serializable class that holds one in a non-transient field fails to
 * serialize.
 */
package cn.albevex.gzcity.bean;

public class MyCollectListBean {

	private String tid;
	private String pic;
	private String siteid;
	private String fid;
	private String siteflag;
	private String uid;
	private String replies;
	private String author;
	/**
	 * authorbbinfo and bb_birthday are separate fields; setting one leaves the other as it was.
	 */
	private String authorbbinfo;
	private String authorid;
	/**
	 * dateline and favdateline are two independent values; nothing here derives one from the other
	 * or orders them.
	 */
	private String dateline;
	/**
	 * views and replies are kept as text, so a caller that sorts or sums them must parse each one
	 * and handle null.
	 */
	private String views;
	private String subject;
	private String favdateline;
	private String bb_birthday;
	public String getAuthor() {
		return author;
	}
	public String getAuthorbbinfo() {
		return authorbbinfo;
	}
	public String getAuthorid() {
		return authorid;
	}
	public String getBb_birthday() {
		return bb_birthday;
	}
	public String getDateline() {
		return dateline;
	}
	public String getFavdateline() {
		return favdateline;
	}
	public String getFid() {
		return fid;
	}
	public String getPic() {
		return pic;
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
	public String getUid() {
		return uid;
	}
	public String getViews() {
		return views;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public void setAuthorbbinfo(String authorbbinfo) {
		this.authorbbinfo = authorbbinfo;
	}
	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}
	public void setBb_birthday(String bb_birthday) {
		this.bb_birthday = bb_birthday;
	}
	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
	public void setFavdateline(String favdateline) {
		this.favdateline = favdateline;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public void setPic(String pic) {
		this.pic = pic;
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
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setViews(String views) {
		this.views = views;
	}
}
