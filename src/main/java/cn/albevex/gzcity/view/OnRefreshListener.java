/*
 * Called once each time a pull-to-refresh header is released far enough.
 */
package cn.albevex.gzcity.view;

public interface OnRefreshListener {
	void onRefresh();
}
