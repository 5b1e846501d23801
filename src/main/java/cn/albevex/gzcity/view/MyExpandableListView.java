/*
 * Adds a pull-down refresh header to an ExpandableListView as a non-selectable list header. The
 * header is wrapped in a LinearLayout because PullHeader sets LinearLayout parameters on itself.
 * Each touch goes to the header tracker first. When refresh is enabled, a listener is set and the
 * list cannot scroll further up, a long enough drag calls onRefresh. onRefreshComplete hides the
 * header again.
 */
package cn.albevex.gzcity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

/** ExpandableListView with a pull-to-refresh header. */
public class MyExpandableListView extends ExpandableListView {
	private final PullHeader head;
	private ExpandRefreshListener listener;
	private boolean refreshable = true;

	public MyExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout box = new LinearLayout(context);
		head = new PullHeader(context, true);
		box.addView(head);
		addHeaderView(box, null, false);
	}

	public void setOnRefreshListener(ExpandRefreshListener listener) {
		this.listener = listener;
	}

	public void setRefresh(boolean refreshable) {
		this.refreshable = refreshable;
	}

	public void onRefreshComplete() {
		head.done();
	}

	/** there is no load-more footer here */
	public void onLoadComplete() {
	}

	/** the number of groups (the caller expands each one), not of flat rows */
	@Override
	public int getCount() {
		ExpandableListAdapter a = getExpandableListAdapter();
		return a == null ? 0 : a.getGroupCount();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (head.track(ev, refreshable && listener != null, !canScrollVertically(-1), 1)) {
			listener.onRefresh();
		}
		return super.dispatchTouchEvent(ev);
	}
}
