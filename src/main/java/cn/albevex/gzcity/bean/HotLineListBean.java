/*
 * Holds one thread entry of a list as fifteen strings exposed through plain getters and setters,
 * with no parsing, defaults or checks. Counts such as views, replies and hot, and markers such as
 * digest and hasimage, stay text, so callers compare or parse them themselves and must allow for
 * null. The class is Serializable with no declared serialVersionUID, so changing the field list
 * changes its serialized form.
 */
package cn.albevex.gzcity.bean;

import java.io.Serializable;

public class HotLineListBean implements Serializable{
/**
 * 
 * {"sid":73,
	"replies":"85","views":"6238",
	"digest":"3","tid":28685,"fid":890,"avatar":"http://...",
	"subject":"刚入一个小资宝宝群，我也生个RP，412人民币就这样蒸发啦，我差一点就晕了","hot":"4",
	"hasimage":"1","bbinfo":"宝宝年龄:  男宝宝(0岁3个月)",
	"lastpost":"17天前","siteflag":3}
 * 
 */
	
	private String digest;
	/**
	 * The sample above gives tid, fid and siteflag unquoted while these fields are String, and it
	 * carries sid, which has no field here.
	 */
	private String views;
	private String hot;
	private String replies;
	private String tid;
	private String fid;
	/**
	 * author, authorid and forumname have no key in the sample, so for data shaped like it they
	 * remain null.
	 */
	private String author;
	private String authorid;
	private String avatar;
	private String subject;
	private String hasimage;
	/**
	 * bbinfo is kept as one preformatted string; the bean never splits it into parts.
	 */
	private String bbinfo;
	private String lastpost;
	private String siteflag;
	private String forumname;
	public String getAuthor() {
		return author;
	}
	public String getAuthorid() {
		return authorid;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getBbinfo() {
		return bbinfo;
	}
	public String getDigest() {
		return digest;
	}
	public String getFid() {
		return fid;
	}
	public String getForumname() {
		return forumname;
	}
	public String getHasimage() {
		return hasimage;
	}
	public String getHot() {
		return hot;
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
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setBbinfo(String bbinfo) {
		this.bbinfo = bbinfo;
	}
	public void setDigest(String digest) {
		this.digest = digest;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public void setForumname(String forumname) {
		this.forumname = forumname;
	}
	public void setHasimage(String hasimage) {
		this.hasimage = hasimage;
	}
	public void setHot(String hot) {
		this.hot = hot;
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
