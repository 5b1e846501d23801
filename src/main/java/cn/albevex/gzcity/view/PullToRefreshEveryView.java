/*
 * Wraps the single child from XML with a pull-down header above it and a pull-up footer below it,
 * both PullHeader trackers. Every touch is fed to both trackers before normal dispatch. The header
 * reacts only when the child cannot scroll up, and the footer only when it cannot scroll down.
 * Neither tracker can start while the other is refreshing. Each stays shown until its matching
 * complete method is called.
 */
package cn.albevex.gzcity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Vertical LinearLayout around one scrolling child (from XML): pulling down at its top calls onHeaderRefresh,
 * pulling up at its bottom calls onFooterRefresh.
 */
public class PullToRefreshEveryView extends LinearLayout {
	private final PullHeader head, foot;
	private View content;
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	private boolean pulldown = true, pullup = true;

	public PullToRefreshEveryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		head = new PullHeader(context, true);
		foot = new PullHeader(context, false);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Needs the XML child to exist with LinearLayout params; height 0 with weight 1 lets it
		// fill the space the header and footer leave.
		content = getChildAt(0);
		LayoutParams lp = (LayoutParams) content.getLayoutParams();
		lp.height = 0;
		lp.weight = 1;
		addView(head, 0);
		addView(foot);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	public void setIspulldown(boolean pulldown) {
		this.pulldown = pulldown;
	}

	public void setIspullup(boolean pullup) {
		this.pullup = pullup;
	}

	public void onHeaderRefreshComplete() {
		head.done();
	}

	public void onFooterRefreshComplete() {
		foot.done();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean down = head.track(ev, pulldown && headerListener != null && foot.state != PullHeader.REFRESHING,
				!content.canScrollVertically(-1), 1);
		boolean up = foot.track(ev, pullup && footerListener != null && head.state != PullHeader.REFRESHING,
				!content.canScrollVertically(1), -1);
		if (down) headerListener.onHeaderRefresh(this);
		if (up) footerListener.onFooterRefresh(this);
		return super.dispatchTouchEvent(ev);
	}
}
