/*
 * Single-method callback asking the listener to load more items.
 */
package cn.albevex.gzcity.view;

public interface LoadMoreListener {
	void onLoadMore();
}
