/*
 * Update check result: the is_update flag, title, url, version and link_url, all strings, with
 * getters only and no assignments in code.
 */
package cn.albevex.gzcity.bean;

public class VersionBean {
	private String is_update;
	private String title;
	private String url;
	private String version;
	private String link_url;
	public String getIs_update() {
		return is_update;
	}
	public String getTitle() {
		return title;
	}
	public String getUrl() {
		return url;
	}
	public String getVersion() {
		return version;
	}
	public String getLink_url() {
		return link_url;
	}
}
