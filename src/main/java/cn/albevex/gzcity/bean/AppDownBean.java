/*
 * Read-only name, description, icon and upload_url of an app entry; no constructor or setter
 * assigns them, so only reflection fills them.
 */
package cn.albevex.gzcity.bean;

public class AppDownBean {
	private String name;
	private String desc;
	private String icon;
	private String upload_url;
	public String getName() {
		return name;
	}
	public String getDesc() {
		return desc;
	}
	public String getIcon() {
		return icon;
	}
	public String getUpload_url() {
		return upload_url;
	}
}
