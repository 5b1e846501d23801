/*
 * Receives the row position when a logged-in user taps follow, through add, or unfollow, through
 * cancle, in SyngeneticLotAdapter.
 */
package cn.albevex.gzcity.adapter;

public interface SyngeneticFollowListener {
	public void add(int pos);
	public void cancle(int pos);
}
