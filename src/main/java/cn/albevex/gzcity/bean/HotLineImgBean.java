/*
 * Holds one carousel entry as five strings with plain accessors and no conversion, so tid and fid
 * stay text and are null until set.
 */
package cn.albevex.gzcity.bean;

import java.io.Serializable;

public class HotLineImgBean implements Serializable{

/**
 * 热线列表  轮播
 * 
 * {"sid":352,"siteflag":3,
 * "fid":895,"tid":57237,"subject":"怎样才能迅速加微信好友？"}
 * 
 * 
 */
	
	private String siteflag;
	/**
	 * The sample above includes sid, which has no field here, and omits phonepic, which therefore
	 * stays null for data shaped like it.
	 */
	private String fid;
	private String tid;
	private String phonepic;
	private String subject;
	public String getFid() {
		return fid;
	}
	public String getPhonepic() {
		return phonepic;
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
	public void setFid(String fid) {
		this.fid = fid;
	}
	public void setPhonepic(String phonepic) {
		this.phonepic = phonepic;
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
	
}
