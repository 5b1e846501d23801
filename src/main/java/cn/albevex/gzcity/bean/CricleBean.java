/*
 * Describes one circle with string ids and counts, a membership flag and a list of thread beans,
 * and offers three constructors. The no-argument one suits filling through setters, the
 * three-argument one sets only fid, name and icon, and the long one sets every field except
 * ismygroup. Only setIsmygroup changes ismygroup, so each new instance reports "1" until that
 * setter is called. toString returns the name, so widgets that render items through toString show
 * the circle name.
 */
package cn.albevex.gzcity.bean;

import java.io.Serializable;
import java.util.List;

public class CricleBean implements Serializable{

	private String fid;
	private String name;
	private String members;
	private String displayorder;
	private String threads;
	private String posts;
	private String todayposts;
	private String lastpost;
	private String sharetimes;
	private String siteflag;
	/** 是否为 自己加入的   */
	private String ismygroup="1";
	/** 小圈 的头像  */
	private String icon;
	
	/**
	 * Package-private, so classes in this package can reach it directly as well as through the
	 * accessors. The list is stored and returned by reference, so changes made through any holder
	 * are seen by the bean; for serialization to succeed the list and each element in it must be
	 * serializable.
	 */
	List<ThreadlistBean> threadlist;
	
	public CricleBean(){}
	
	/**
	 * Leaves members, posts, threadlist and the other counts null, while ismygroup keeps its
	 * default "1".
	 */
	public CricleBean(String fid,String name,String icon){
		this.fid=fid;
		this.name=name;
		this.icon=icon;
	}
	
	public CricleBean(String fid, String name, String members,
			String displayorder, String threads, String posts,
			String todayposts, String lastpost, String sharetimes,
			String siteflag,String icon, List<ThreadlistBean> threadlist) {
		super();
		this.fid = fid;
		this.name = name;
		this.members = members;
		this.displayorder = displayorder;
		this.threads = threads;
		this.posts = posts;
		this.todayposts = todayposts;
		this.lastpost = lastpost;
		this.sharetimes = sharetimes;
		this.siteflag = siteflag;
		this.icon = icon;
		this.threadlist = threadlist;
	}
	
	public String getDisplayorder() {
		return displayorder;
	}
	public String getFid() {
		return fid;
	}
	public String getIcon() {
		return icon;
	}
	/**
	 * Returns "1" for any instance whose setter was never called, whichever constructor built it.
	 */
	public String getIsmygroup() {
		return ismygroup;
	}
	public String getLastpost() {
		return lastpost;
	}
	public String getMembers() {
		return members;
	}
	public String getName() {
		return name;
	}
	public String getPosts() {
		return posts;
	}
	public String getSharetimes() {
		return sharetimes;
	}
	public String getSiteflag() {
		return siteflag;
	}
	public List<ThreadlistBean> getThreadlist() {
		return threadlist;
	}
	public String getThreads() {
		return threads;
	}
	public String getTodayposts() {
		return todayposts;
	}
	public void setDisplayorder(String displayorder) {
		this.displayorder = displayorder;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setIsmygroup(String ismygroup) {
		this.ismygroup = ismygroup;
	}
	public void setLastpost(String lastpost) {
		this.lastpost = lastpost;
	}
	public void setMembers(String members) {
		this.members = members;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPosts(String posts) {
		this.posts = posts;
	}
	public void setSharetimes(String sharetimes) {
		this.sharetimes = sharetimes;
	}
	public void setSiteflag(String siteflag) {
		this.siteflag = siteflag;
	}
	public void setThreadlist(List<ThreadlistBean> threadlist) {
		this.threadlist = threadlist;
	}
	public void setThreads(String threads) {
		this.threads = threads;
	}
	public void setTodayposts(String todayposts) {
		this.todayposts = todayposts;
	}
	
	// 返回圈子名称
	@Override
	public String toString() {
		// Returns null when name was never set; string concatenation then shows the text "null"
		// for this circle.
		return name;
	}
}
