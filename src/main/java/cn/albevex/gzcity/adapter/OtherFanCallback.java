/*
 * Callback for the fans list's button: add follows, cancle unfollows a row.
 */
package cn.albevex.gzcity.adapter;

public interface OtherFanCallback {
	public void add(int position);
	public void cancle(int position);
}
