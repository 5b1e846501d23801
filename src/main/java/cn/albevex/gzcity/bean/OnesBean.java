/*
 * Another user's profile summary with its counters as strings; attention is the only field with a
 * setter, so the follow state can be changed in place after loading.
 */
package cn.albevex.gzcity.bean;

public class OnesBean {
	private String username;
	private String icon;
	private String status;
	private String city;
	private String threads;
	private String following;
	private String follower;
	private String attention;
	public String getUsername() {
		return username;
	}
	public String getIcon() {
		return icon;
	}
	public String getStatus() {
		return status;
	}
	public String getCity() {
		return city;
	}
	public String getThreads() {
		return threads;
	}
	public String getFollowing() {
		return following;
	}
	public String getFollower() {
		return follower;
	}
	public String getAttention() {
		return attention;
	}
	public void setAttention(String attention) {
		this.attention = attention;
	}
}
