/*
 * Adds pull-to-refresh to a ScrollView by nesting a vertical LinearLayout whose first child is a
 * PullHeader, with content appended below it. Every touch passes through the header's tracker
 * before normal scrolling. A drag that starts at scroll position 0 and is released far enough
 * calls onRefresh once. The header then stays in its refreshing state until init, reset,
 * onRefreshComplete or stopRefresh hides it.
 */
package cn.albevex.gzcity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/** ScrollView with a pull-to-refresh header above the content given by addChild/setContent (no XML children). */
public class ElasticScrollView extends ScrollView {

	public interface OnRefreshListener extends cn.albevex.gzcity.view.OnRefreshListener {
	}

	private final LinearLayout inner;
	private final PullHeader head;
	private cn.albevex.gzcity.view.OnRefreshListener listener;

	public ElasticScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inner = new LinearLayout(context);
		inner.setOrientation(LinearLayout.VERTICAL);
		head = new PullHeader(context, true);
		inner.addView(head);
		addView(inner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setonRefreshListener(cn.albevex.gzcity.view.OnRefreshListener listener) {
		this.listener = listener;
	}

	/** puts the header back to its idle state */
	public void init() {
		head.done();
	}

	public void reset() {
		init();
	}

	public void addChild(View child) {
		inner.addView(child);
	}

	/** replaces the content under the header */
	public void setContent(View child) {
		// Index 0 is the header, so only the views after it are removed; when the header is alone,
		// nothing is removed.
		inner.removeViews(1, inner.getChildCount() - 1);
		addChild(child);
	}

	public void onRefreshComplete() {
		head.done();
	}

	public void stopRefresh() {
		onRefreshComplete();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (head.track(ev, listener != null, getScrollY() == 0, 1)) {
			listener.onRefresh();
		}
		return super.dispatchTouchEvent(ev);
	}
}
