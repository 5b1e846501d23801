/*
 * One private message: its ids, sender id, name and icon, text and dateline, all strings that only
 * reflection fills, since nothing here assigns them.
 */
package cn.albevex.gzcity.bean;

public class MessageInfoBean {
	private String pmid;
	private String plid;
	private String authorid;
	private String author;
	private String icon;
	private String message;
	private String dateline;
	public String getPmid() {
		return pmid;
	}
	public String getPlid() {
		return plid;
	}
	public String getAuthorid() {
		return authorid;
	}
	public String getAuthor() {
		return author;
	}
	public String getIcon() {
		return icon;
	}
	public String getMessage() {
		return message;
	}
	public String getDateline() {
		return dateline;
	}
}
