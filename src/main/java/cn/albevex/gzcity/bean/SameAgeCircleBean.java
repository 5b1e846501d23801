/*
 * Holds five text properties plus a boolean show flag, with plain accessors and Java serialization
 * support.
 */
package cn.albevex.gzcity.bean;

import java.io.Serializable;

public class SameAgeCircleBean implements Serializable {
	private String fid;
	private String name;
	private String is_mm;
	private String threads;
	private String posts;
	/**
	 * show defaults to false, so new SameAgeCircleBean().isShow() is false while new
	 * SameAgeCircleBean(true).isShow() is true; the text fields stay null either way.
	 */
	private boolean  show;
	public SameAgeCircleBean() {
		super();
	}
	/**
	 * Sets only show, so fid, name and the counts still need their setters.
	 */
	public SameAgeCircleBean(boolean show) {
		super();
		this.show = show;
	}
	public String getFid() {
		return fid;
	}
	public String getIs_mm() {
		return is_mm;
	}
	public String getName() {
		return name;
	}
	public String getPosts() {
		return posts;
	}
	public String getThreads() {
		return threads;
	}
	public boolean isShow() {
		return show;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public void setIs_mm(String is_mm) {
		this.is_mm = is_mm;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPosts(String posts) {
		this.posts = posts;
	}
	public void setShow(boolean show) {
		this.show = show;
	}
	public void setThreads(String threads) {
		this.threads = threads;
	}
	
}
