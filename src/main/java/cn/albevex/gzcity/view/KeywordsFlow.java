package cn.albevex.gzcity.view;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Floating keywords: each shown keyword is a TextView whose click goes to the item click listener. */
public class KeywordsFlow extends FrameLayout {
	/** how many keywords the caller feeds per show */
	public static int displayCount = 7;
	private static final int[] SIDES = { Gravity.LEFT, Gravity.CENTER_HORIZONTAL, Gravity.RIGHT };
	private final List<String> keywords = new ArrayList<String>();
	private final Random random = new Random();
	private long duration = 800;
	private OnClickListener itemClickListener;

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setOnItemClickListener(OnClickListener listener) {
		itemClickListener = listener;
	}

	public void addKeyword(String keyword) {
		keywords.add(keyword);
	}

	/** forgets the fed keywords (the shown ones stay until the next scroll) */
	public void clear() {
		keywords.clear();
	}

	/** replaces the shown keywords by the fed ones, flying in from the right (1) or the left (2) */
	public void scroll(int animType) {
		removeAllViews();
		int n = keywords.size();
		float density = getResources().getDisplayMetrics().density;
		int height = getHeight() > 0 ? getHeight() : (int) (200 * density);
		for (int i = 0; i < n; i++) {
			TextView tv = new TextView(getContext());
			tv.setText(keywords.get(i));
			tv.setTextSize(14 + random.nextInt(8));
			tv.setTextColor(Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160)));
			tv.setOnClickListener(itemClickListener);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					Gravity.TOP | SIDES[random.nextInt(3)]);
			lp.topMargin = height * i / n;
			lp.leftMargin = lp.rightMargin = random.nextInt((int) (40 * density) + 1);
			addView(tv, lp);
			Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, animType == 1 ? 1 : -1,
					Animation.RELATIVE_TO_PARENT, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
			anim.setDuration(duration);
			tv.startAnimation(anim);
		}
	}
}
