/*
 * Read-only holder for a headline thread's ids, title, author, times and counters, all as strings;
 * no constructor or setter assigns the fields, so only reflection fills them.
 */
package cn.albevex.gzcity.bean;

public class HeadLineListBean {
	private String tid;
	private String fid;
	private String title;
	private String author;
	private String authorid;
	/**
	 * dateline and lastpost are kept as raw strings, so callers must parse or format them.
	 */
	private String dateline;
	private String lastpost;
	private String views;
	private String replies;
	private String attachment;
	private String digest;
	private String heats;
	public String getTid() {
		return tid;
	}
	public String getFid() {
		return fid;
	}
	public String getTitle() {
		return title;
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
}
