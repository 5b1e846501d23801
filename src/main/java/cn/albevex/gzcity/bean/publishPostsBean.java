/*
 * Holds one post entry as sixteen String fields, each with a getter and setter that pass values
 * through unchanged. Unlike the other beans in this package, it does not implement Serializable,
 * so ObjectOutputStream rejects an instance with NotSerializableException.
 */
package cn.albevex.gzcity.bean;

public class publishPostsBean {

	private String attachedimage;

	private String author;

	private String authorbbinfo;

	private String authorid;

	/**
	 * dateline is kept as raw text with no date parsing, so formatting or ordering by time needs a
	 * conversion first.
	 */
	private String dateline;

	private String fid;

	private String groupname;

	private String mtid;

	private String pic;

	/**
	 * replies and views are Strings, so comparing them as text orders by characters: "9" sorts
	 * after "10". Parse them to numbers before sorting or adding.
	 */
	private String replies;

	private String site;

	private String siteflag;

	private String siteid;

	private String subject;

	private String tid;

	private String views;

	/**
	 * Getters return the stored reference, or null when the matching setter was never called.
	 */
	public String getAttachedimage() {
		return attachedimage;
	}

	public String getAuthor() {
		return author;
	}

	public String getAuthorbbinfo() {
		return authorbbinfo;
	}

	public String getAuthorid() {
		return authorid;
	}

	public String getDateline() {
		return dateline;
	}

	public String getFid() {
		return fid;
	}

	public String getGroupname() {
		return groupname;
	}

	public String getMtid() {
		return mtid;
	}

	public String getPic() {
		return pic;
	}

	public String getReplies() {
		return replies;
	}

	public String getSite() {
		return site;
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

	public String getViews() {
		return views;
	}

	/**
	 * Setters overwrite without conditions; there is no validation or change tracking, so an empty
	 * string is stored like any other value.
	 */
	public void setAttachedimage(String attachedimage) {
		this.attachedimage = attachedimage;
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

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public void setMtid(String mtid) {
		this.mtid = mtid;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setReplies(String replies) {
		this.replies = replies;
	}

	public void setSite(String site) {
		this.site = site;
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

	public void setViews(String views) {
		this.views = views;
	}

}
