/*
 * Category type ID and name; toString yields the name for list display, and getFid returns typeid
 * just like getTypeid.
 */
package cn.albevex.gzcity.bean;

public class ClassifyBean {
	private String typeid;
	private String typename;
	public ClassifyBean(String typeid, String typename) {
		this.typeid = typeid;
		this.typename = typename;
	}
	public String getFid() {
		return typeid;
	}
	public String toString() {
		return typename;
	}
	public String getTypeid() {
		return typeid;
	}
	public String getTypename() {
		return typename;
	}
}
