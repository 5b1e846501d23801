/*
 * Called with the PullToRefreshEveryView when its pull-up footer is released.
 */
package cn.albevex.gzcity.view;

public interface OnFooterRefreshListener {
	void onFooterRefresh(PullToRefreshEveryView view);
}
