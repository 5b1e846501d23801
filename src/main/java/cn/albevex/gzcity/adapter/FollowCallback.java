/*
 * Callback for the nearby list's button: add follows, cancle unfollows a row.
 */
package cn.albevex.gzcity.adapter;

public interface FollowCallback {
	public void add(int position);
	public void cancle(int position);

}
