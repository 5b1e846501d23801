/*
 * Draws a picker from a WheelAdapter around two pieces of state: current, the index on the middle
 * line, and offset, the pixel drift of the drawing away from that line. Drags from the
 * GestureDetector, and Scroller frames read in computeScroll, both feed pixel deltas to doScroll.
 * doScroll turns each whole row of drift into a change of current through setCurrentItem. When a
 * drag ends or the Scroller finishes, justify animates the leftover drift to zero, and only then
 * are the scroll listeners told that scrolling stopped.
 */
package cn.albevex.gzcity.view;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/** A drawn picker wheel: drag or fling it; the item on the middle line is the current one. */
public class WheelView extends View {
	private WheelAdapter adapter;
	private int current, visible = 5, lastY;
	private float offset;
	private String label;
	private boolean cyclic, scrolling;
	private OnWheelChangedListener changedListener;
	private final List<OnWheelScrollListener> scrollListeners = new ArrayList<OnWheelScrollListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int itemHeight;
	private final Scroller scroller;
	private final GestureDetector gesture;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		paint.setTextSize(18 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		itemHeight = (int) (36 * density);
		scroller = new Scroller(context);
		gesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				start();
				// GestureDetector reports old minus new y, hence the sign flip. Dragging down
				// gives positive drift and moves to earlier items.
				doScroll(-dy);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				start();
				lastY = 0;
				// The fling starts at 0 with unbounded limits, so computeScroll can pass on
				// frame-to-frame differences from lastY.
				scroller.fling(0, 0, 0, (int) vy, 0, 0, -0x7fffffff, 0x7fffffff);
				invalidate();
				return true;
			}
		});
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		offset = 0;
		if (current >= count()) current = Math.max(count() - 1, 0);
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	/** back to the first item */
	public void initData() {
		current = 0;
		offset = 0;
	}

	public void setVisibleItems(int count) {
		visible = count;
		requestLayout();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollListeners.add(listener);
	}

	public void setOnWheelChangedListener(OnWheelChangedListener listener) {
		changedListener = listener;
	}

	public int getCurrentItem() {
		return current;
	}

	/** out-of-range indexes wrap on a cyclic wheel and are ignored otherwise */
	public void setCurrentItem(int index) {
		int n = count();
		if (n == 0) return;
		if (cyclic) {
			// Negative input wraps as well: -1 on 10 items gives (-1 % 10 + 10) % 10 = 9.
			index = (index % n + n) % n;
		} else if (index < 0 || index >= n) {
			return;
		}
		if (index != current) {
			int old = current;
			current = index;
			invalidate();
			if (changedListener != null) changedListener.onChanged(this, old, index);
		}
	}

	public String getItemText(int index) {
		return adapter == null ? null : adapter.getItem(index);
	}

	/** scrolls by a number of items in the given time */
	public void scroll(int items, int time) {
		start();
		lastY = 0;
		// The distance is negative, so scroll(2, t) drifts the rows up and lands two items later.
		scroller.startScroll(0, 0, 0, -items * itemHeight, time);
		invalidate();
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void start() {
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener l : scrollListeners) l.onScrollingStarted(this);
		}
	}

	/** snaps the nearest item onto the middle line, then reports the end of the scroll */
	private void justify() {
		// Leftover drift starts a 200 ms Scroller pass, whose end calls justify again from
		// computeScroll. Only a drift that rounds to 0 ends the scroll and notifies the listeners.
		int rest = Math.round(offset);
		if (rest != 0) {
			lastY = 0;
			scroller.startScroll(0, 0, 0, -rest, 200);
			invalidate();
		} else {
			offset = 0;
			invalidate();
			scrolling = false;
			for (OnWheelScrollListener l : scrollListeners) l.onScrollingFinished(this);
		}
	}

	private void doScroll(float dy) {
		int n = count();
		if (n == 0) return;
		offset += dy;
		// Drift is rounded to whole rows. With 36 px rows, 50 px gives 1 step: current moves one
		// item earlier and 14 px of drift stays. 70 px gives 2 steps and leaves -2 px.
		int steps = Math.round(offset / itemHeight);
		int pos = current - steps;
		if (cyclic) {
			pos = (pos % n + n) % n;
		} else if (pos < 0 || pos >= n) {
			// On a non-cyclic wheel the move stops at the end item and any drift past it is
			// dropped, so offset becomes 0.
			pos = pos < 0 ? 0 : n - 1;
			steps = current - pos;
			offset = steps * itemHeight;
		}
		offset -= steps * itemHeight;
		setCurrentItem(pos);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector consumes an ACTION_UP that ends in a fling. Any other UP after a drag snaps
		// the wheel here, while a fling snaps when its Scroller finishes.
		if (!gesture.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP && scrolling) {
			justify();
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			doScroll(y - lastY);
			lastY = y;
			if (scroller.isFinished()) {
				justify();
			} else {
				invalidate();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int chars = (count() == 0 ? 0 : adapter.getMaximumLength()) + (label == null ? 0 : label.length()) + 2;
		setMeasuredDimension(resolveSize((int) (chars * paint.getTextSize()), widthMeasureSpec),
				resolveSize(visible * itemHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = count();
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		paint.setColor(0xFFDDDDDD);
		canvas.drawLine(0, cy - itemHeight / 2f, getWidth(), cy - itemHeight / 2f, paint);
		canvas.drawLine(0, cy + itemHeight / 2f, getWidth(), cy + itemHeight / 2f, paint);
		float base = cy + offset - (paint.descent() + paint.ascent()) / 2;
		// One extra row above and one below are drawn, so rows sliding in are already visible.
		// With 5 visible rows, i runs from -3 to 3.
		for (int i = -visible / 2 - 1; i <= visible / 2 + 1; i++) {
			int index = current + i;
			if (cyclic && n > 0) index = (index % n + n) % n;
			String text = getItemText(index);
			if (text == null) continue;
			if (i == 0 && label != null) text += label;
			paint.setColor(i == 0 ? 0xFF333333 : 0xFF999999);
			canvas.drawText(text, cx, base + i * itemHeight, paint);
		}
	}
}
