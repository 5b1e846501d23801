/*
 * Carries one image entry as six strings, namely to_url, tid, pic_url, title, id and is_jump, each
 * stored and read only through its accessor. Nothing here ties is_jump to to_url, so any rule
 * about when to_url applies lives in the callers.
 */
package cn.albevex.gzcity.bean;

import java.io.Serializable;

public class HeadLineImgBean implements Serializable{

	private String to_url;
	private String tid;
	private String pic_url;
	private String title;
	private String id;
	private String is_jump;
	
	public String getId() {
		return id;
	}
	public String getIs_jump() {
		return is_jump;
	}
	public String getPic_url() {
		return pic_url;
	}
	public String getTid() {
		return tid;
	}
	public String getTitle() {
		return title;
	}
	public String getTo_url() {
		return to_url;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setIs_jump(String is_jump) {
		this.is_jump = is_jump;
	}
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setTo_url(String to_url) {
		this.to_url = to_url;
	}
	
	
	
}
