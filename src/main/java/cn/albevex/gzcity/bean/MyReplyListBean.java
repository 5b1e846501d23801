/*
 * Holds one entry of a reply list as thirteen text properties, each with a plain getter and setter
 * and no other logic. Every field starts null and keeps whatever a setter stores, with no trimming
 * or checks. Callers must therefore handle null and any value format themselves.
 */
package cn.albevex.gzcity.bean;

public class MyReplyListBean {
	private String author;
	private String authorid;
	private String groupname;//会员组
	private String bb_birthday;//宝宝生日
	private String pic;//头像
	/**
	 * views and replies are numbers kept as text, so any arithmetic on them needs parsing first
	 * and must handle null or non-numeric values.
	 */
	private String views;//浏览次数
	private String replies;//回复次数
	private String fid;
	private String tid;
	private String subject;
	private String status;
	/**
	 * replytime is stored exactly as given, so sorting or formatting by it depends on the caller
	 * knowing its format.
	 */
	private String replytime;//最后回复时间
	private String siteflag;
	public String getAuthor() {
		return author;
	}
	public String getAuthorid() {
		return authorid;
	}
	public String getBb_birthday() {
		return bb_birthday;
	}
	public String getFid() {
		return fid;
	}
	public String getGroupname() {
		return groupname;
	}
	public String getPic() {
		return pic;
	}
	public String getReplies() {
		return replies;
	}
	public String getReplytime() {
		return replytime;
	}
	public String getSiteflag() {
		return siteflag;
	}
	public String getStatus() {
		return status;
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
	public void setAuthor(String author) {
		this.author = author;
	}
	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}
	public void setBb_birthday(String bb_birthday) {
		this.bb_birthday = bb_birthday;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public void setReplies(String replies) {
		this.replies = replies;
	}
	public void setReplytime(String replytime) {
		this.replytime = replytime;
	}
	public void setSiteflag(String siteflag) {
		this.siteflag = siteflag;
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
	public void setViews(String views) {
		this.views = views;
	}
	

}
