/*
 * Draws 27 index characters in equal vertical slots and maps the y of a touch to one of them.
 * While a finger is down, it shows that character in an overlay and moves the list to the position
 * the indexer map gives for it. The overlay exists only after setOnLetterChangeListener has added
 * it to the activity's content frame.
 */
package cn.albevex.gzcity.view;

import java.util.Map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/** The index bar (热, A-Z): touching a letter scrolls the list to the position the indexer gives for it. */
public class QuickAlphabeticBar extends View {
	private static final String LETTERS = "热ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TextView overlay;
	private ListView list;
	private Map<String, Integer> indexer;

	public QuickAlphabeticBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(0xFF666666);
	}

	/** shows the touched letter in an overlay over the activity's content */
	public void setOnLetterChangeListener(Activity activity) {
		int size = (int) (80 * getResources().getDisplayMetrics().density);
		overlay = new TextView(activity);
		overlay.setTextSize(40);
		overlay.setTextColor(Color.WHITE);
		overlay.setBackgroundColor(0x99000000);
		overlay.setGravity(Gravity.CENTER);
		overlay.setVisibility(GONE);
		((FrameLayout) activity.findViewById(android.R.id.content)).addView(overlay,
				new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
	}

	public void setListView(ListView list) {
		this.list = list;
	}

	public void setHight(float height) {
		getLayoutParams().height = (int) height;
		requestLayout();
	}

	/** letter -> list position of its first entry */
	public void setAlphaIndexer(Map<String, Integer> indexer) {
		this.indexer = indexer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A 540 px tall bar gives 20 px slots. The text size is 70% of the smaller of slot height
		// and view width, and the baselines fall at 16, 36, 56 px and so on.
		float h = (float) getHeight() / LETTERS.length();
		paint.setTextSize(Math.min(h, getWidth()) * 0.7f);
		for (int i = 0; i < LETTERS.length(); i++) {
			canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, h * (i + 0.8f), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (overlay != null) overlay.setVisibility(GONE);
			return true;
		}
		// This uses the same slot division as onDraw, clamped so that a drag past either end picks
		// the first or last character. For example, y=100 on a 540 px bar gives 100*27/540 = 5,
		// which is the letter E.
		int i = Math.max(0, Math.min(LETTERS.length() - 1, (int) (event.getY() * LETTERS.length() / getHeight())));
		String letter = LETTERS.substring(i, i + 1);
		if (overlay != null) {
			overlay.setText(letter);
			overlay.setVisibility(VISIBLE);
		}
		// A character missing from the map still shows in the overlay but leaves the list where it
		// is.
		Integer position = indexer == null ? null : indexer.get(letter);
		if (position != null && list != null) list.setSelection(position);
		return true;
	}
}
