/*
 * Callbacks that receive the list position of the row whose follow button was tapped.
 */
package cn.albevex.gzcity.adapter;

public interface AttentionActionListener {
	public void add(int position);
	public void cancle(int position);
}
