package cn.albevex.gzcity.view;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** The pull hint (header or footer) shared by the refreshing widgets; it must sit in a LinearLayout. */
class PullHeader extends LinearLayout {
	static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
	private static final String[] DOWN = { "", "下拉刷新", "松开刷新", "正在刷新..." };
	private static final String[] UP = { "", "上拉加载更多", "松开加载更多", "正在加载..." };

	int state;
	private final String[] hints;
	private final int full;
	private final ProgressBar bar;
	private final TextView hint;
	private float startY;
	private boolean tracking;

	PullHeader(Context context, boolean down) {
		super(context);
		hints = down ? DOWN : UP;
		setGravity(Gravity.CENTER);
		full = (int) (50 * getResources().getDisplayMetrics().density);
		bar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		addView(bar);
		hint = new TextView(context);
		hint.setPadding(full / 5, 0, 0, 0);
		addView(hint);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		set(DONE, 0);
	}

	private void set(int st, int height) {
		state = st;
		getLayoutParams().height = height;
		setVisibility(height > 0 ? VISIBLE : GONE);
		bar.setVisibility(st == REFRESHING ? VISIBLE : GONE);
		hint.setText(hints[st]);
		requestLayout();
	}

	void refreshing() {
		set(REFRESHING, full);
	}

	void done() {
		set(DONE, 0);
	}

	/**
	 * Follows a drag (dir 1 = down, -1 = up) that starts while the content is at that edge.
	 * Returns true when it is released far enough: the hint then stays in the refreshing state.
	 */
	boolean track(MotionEvent ev, boolean enabled, boolean edge, int dir) {
		if (!enabled || state == REFRESHING) {
			tracking = false;
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			tracking = false;
		case MotionEvent.ACTION_MOVE:
			if (!tracking) {
				tracking = edge;
				startY = ev.getY();
				break;
			}
			int d = (int) ((ev.getY() - startY) * dir / 2);
			if (d > 0) {
				set(d < full ? PULL : RELEASE, d);
			} else {
				tracking = false;
				if (state != DONE) done();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			tracking = false;
			if (state == RELEASE) {
				refreshing();
				return true;
			}
			if (state == PULL) done();
		}
		return false;
	}
}
