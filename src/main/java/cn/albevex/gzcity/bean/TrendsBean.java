/*
 * Holds three text values, feeds, noticenum and pmnum, with plain accessors; each is null until
 * set and needs parsing before any numeric use.
 */
package cn.albevex.gzcity.bean;

public class TrendsBean {

	private String feeds;
	private String noticenum;
	private String pmnum;
	public String getFeeds() {
		return feeds;
	}
	public String getNoticenum() {
		return noticenum;
	}
	public String getPmnum() {
		return pmnum;
	}
	public void setFeeds(String feeds) {
		this.feeds = feeds;
	}
	public void setNoticenum(String noticenum) {
		this.noticenum = noticenum;
	}
	public void setPmnum(String pmnum) {
		this.pmnum = pmnum;
	}
	
}
