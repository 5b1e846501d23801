/*
 * Called with the PullToRefreshEveryView when its pull-down header is released.
 */
package cn.albevex.gzcity.view;

public interface OnHeaderRefreshListener {
	void onHeaderRefresh(PullToRefreshEveryView view);
}
