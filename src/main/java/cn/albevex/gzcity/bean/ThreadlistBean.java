/*
 * Holds seven text properties for one list entry, with plain accessors and Java serialization
 * support.
 */
package cn.albevex.gzcity.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and field changes
 * break older serialized copies.
 */
public class ThreadlistBean implements Serializable {

	private String subject;
	private String tid;
	private String fid;
	private String sfid;
	private String pushedaid;
	private String siteid;
	private String dateline;
	
	public ThreadlistBean() {
		super();
	}
	/**
	 * Sets only subject and leaves tid, fid and the rest null, so code that needs those values
	 * must also call their setters.
	 */
	public ThreadlistBean(String subject) {
		super();
		this.subject = subject;
	}
	public String getDateline() {
		return dateline;
	}
	public String getFid() {
		return fid;
	}
	public String getPushedaid() {
		return pushedaid;
	}
	public String getSfid() {
		return sfid;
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
	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public void setPushedaid(String pushedaid) {
		this.pushedaid = pushedaid;
	}
	public void setSfid(String sfid) {
		this.sfid = sfid;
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
	
	
	
}
