/*
 * Shows one dot per page and lights the current one. The remembered page is reapplied whenever the
 * dots are rebuilt, and a page outside 0..count-1 lights none.
 */
package cn.albevex.gzcity.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/** A row of page dots; the current page's dot is lit. */
public class PageControlBar extends LinearLayout {
	private int page;

	public PageControlBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPageCount(int count) {
		removeAllViews();
		// Dots are 6dp square with a 3dp margin on each side; at density 2 that gives 12px dots
		// with 12px between them.
		int size = (int) (6 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			LayoutParams lp = new LayoutParams(size, size);
			lp.setMargins(size / 2, 0, size / 2, 0);
			addView(new View(getContext()), lp);
		}
		setCurrentPage(page);
	}

	public void setCurrentPage(int page) {
		this.page = page;
		for (int i = 0; i < getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == page ? 0xFFFFFFFF : 0x80FFFFFF);
			getChildAt(i).setBackgroundDrawable(dot);
		}
	}
}
