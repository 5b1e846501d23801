/*
 * Receives the row position when a logged-in user taps follow, through add, or unfollow, through
 * cancle, in UserListAdapter.
 */
package cn.albevex.gzcity.adapter;

public interface UserFollowListener {
	public void add(int pos);
	public void cancle(int pos);
}
