/*
 * One row of a thread list, holding the author's pic and bb_birthday along with thread ids, times,
 * counters, displayorder and heats; every value is a string.
 */
package cn.albevex.gzcity.bean;

public class PostsListBean {
	/**
	 * No constructor or setter assigns these fields, so instances only carry data when filled by
	 * reflection; any field the source lacks stays null, and its getter returns null.
	 */
	private String tid;
	private String fid;
	private String subject;
	private String author;
	private String authorid;
	private String pic;
	private String bb_birthday;
	private String dateline;
	private String lastpost;
	private String views;
	private String replies;
	private String attachment;
	private String digest;
	private String displayorder;
	private String heats;
	public String getTid() {
		return tid;
	}
	public String getFid() {
		return fid;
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
	public String getPic() {
		return pic;
	}
	public String getBb_birthday() {
		return bb_birthday;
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
	public String getDisplayorder() {
		return displayorder;
	}
	public String getHeats() {
		return heats;
	}
}
