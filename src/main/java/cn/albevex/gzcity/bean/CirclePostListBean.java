/*
 * Carries one thread row of a circle's post list, with every value kept as a string, including
 * counts such as views and replies. It can be built empty and filled reflectively, or built with
 * all fields at once. Being Serializable, it can travel as an Intent extra.
 */
package cn.albevex.gzcity.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the default ID follows the class shape, and changing the
 * fields makes previously serialized copies unreadable.
 */
public class CirclePostListBean implements Serializable {
	private String tid;
	private String fid;
	private String siteflag;
	private String sfid;
	private String subject;
	private String author;
	private String authorid;
	private String dateline;
	private String lastpost;
	private String views;
	private String replies;
	private String attachment;
	private String digest;
	private String heats;
	private String ishelp;
	private String authorbbinfo;
	private String pic;
	private String displayorder;
	private String newer;
	public CirclePostListBean() {
	}
	/**
	 * Arguments go to fields by position, in declaration order; since all are String, the compiler
	 * cannot catch two swapped values.
	 */
	public CirclePostListBean(String tid, String fid, String siteflag,
			String sfid, String subject, String author, String authorid,
			String dateline, String lastpost, String views, String replies,
			String attachment, String digest, String heats, String ishelp,
			String authorbbinfo, String pic, String displayorder, String newer) {
		this.tid = tid;
		this.fid = fid;
		this.siteflag = siteflag;
		this.sfid = sfid;
		this.subject = subject;
		this.author = author;
		this.authorid = authorid;
		this.dateline = dateline;
		this.lastpost = lastpost;
		this.views = views;
		this.replies = replies;
		this.attachment = attachment;
		this.digest = digest;
		this.heats = heats;
		this.ishelp = ishelp;
		this.authorbbinfo = authorbbinfo;
		this.pic = pic;
		this.displayorder = displayorder;
		this.newer = newer;
	}
	public String getTid() {
		return tid;
	}
	public String getFid() {
		return fid;
	}
	public String getSiteflag() {
		return siteflag;
	}
	public String getSfid() {
		return sfid;
	}
	public String getSubject() {
		return subject;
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
	public String getLastpost() {
		return lastpost;
	}
	public String getViews() {
		return views;
	}
	public String getReplies() {
		return replies;
	}
	public String getAttachment() {
		return attachment;
	}
	public String getDigest() {
		return digest;
	}
	public String getHeats() {
		return heats;
	}
	public String getIshelp() {
		return ishelp;
	}
	public String getAuthorbbinfo() {
		return authorbbinfo;
	}
	public String getPic() {
		return pic;
	}
	public String getDisplayorder() {
		return displayorder;
	}
	public String getNewer() {
		return newer;
	}
}
