// Stand-in for the SlidingMenu library's SlidingMenu: a FrameLayout holding the menu (child 0) behind the content (child 1).
package com.slidingmenu.lib;

import android.content.Context;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	public SlidingMenu(Context context) {
		super(context);
		addView(new FrameLayout(context));
		addView(new FrameLayout(context));
		showContent();
	}

	/**
	 * This and the next seven setters do nothing in this stub, while the SlidingMenu library
	 * applies each of these settings to the menu.
	 */
	public void setMode(int mode) {
	}

	public void setShadowWidth(int width) {
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setBehindOffsetRes(int resId) {
	}

	public void setFadeDegree(float degree) {
	}

	public void setTouchModeAbove(int mode) {
	}

	public void setBehindScrollScale(float scale) {
	}

	public boolean isMenuShowing() {
		return getChildAt(0).getVisibility() == VISIBLE;
	}

	public void showMenu() {
		show(true);
	}

	public void showContent() {
		show(false);
	}

	private void show(boolean menu) {
		getChildAt(0).setVisibility(menu ? VISIBLE : GONE);
		getChildAt(1).setVisibility(menu ? GONE : VISIBLE);
	}
}
