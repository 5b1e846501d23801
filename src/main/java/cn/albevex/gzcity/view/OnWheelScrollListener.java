/*
 * Told when a WheelView starts and stops scrolling.
 */
package cn.albevex.gzcity.view;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
