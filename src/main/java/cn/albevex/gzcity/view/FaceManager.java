package cn.albevex.gzcity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Selection;
import android.text.style.ImageSpan;

/** The faces: each is a text put into the post and drawn from a symbol glyph. */
public class FaceManager {
	static final String[][] FACES = { { "[微笑]", "☺" }, { "[难过]", "☹" }, { "[爱心]", "♥" }, { "[星星]", "★" },
			{ "[太阳]", "☀" }, { "[多云]", "☁" }, { "[下雨]", "☂" }, { "[雪人]", "☃" }, { "[咖啡]", "☕" },
			{ "[音乐]", "♪" }, { "[胜利]", "✌" }, { "[花朵]", "✿" }, { "[电话]", "☎" }, { "[飞机]", "✈" },
			{ "[足球]", "⚽" }, { "[对]", "✔" }, { "[错]", "✘" }, { "[月亮]", "☾" }, { "[雪花]", "❄" }, { "[闪电]", "⚡" } };
	private static FaceManager instance;

	public static FaceManager getInstance() {
		if (instance == null) instance = new FaceManager();
		return instance;
	}

	static String glyph(String name) {
		for (String[] face : FACES) {
			if (face[0].equals(name)) return face[1];
		}
		return null;
	}

	/** the drawable of a face text, or null if it is no face; the caller sets its bounds */
	public Drawable getFaceDrawable(Context context, String name) {
		final String glyph = glyph(name);
		return glyph == null ? null : new Drawable() {
			private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

			@Override
			public void draw(Canvas canvas) {
				Rect b = getBounds();
				paint.setTextSize(b.height() * 0.8f);
				paint.setTextAlign(Paint.Align.CENTER);
				paint.setColor(0xFFFF8800);
				canvas.drawText(glyph, b.exactCenterX(), b.bottom - paint.descent(), paint);
			}

			@Override
			public void setAlpha(int alpha) {
				paint.setAlpha(alpha);
			}

			@Override
			public void setColorFilter(ColorFilter cf) {
				paint.setColorFilter(cf);
			}

			@Override
			public int getOpacity() {
				return PixelFormat.TRANSLUCENT;
			}
		};
	}

	public Drawable getDrawable(Context context, String name) {
		return getFaceDrawable(context, name);
	}

	/** deletes the face (or the single character) before the cursor; the length limit needs no check here */
	public void deleteFace(Context context, Editable text, int limit) {
		int end = Selection.getSelectionEnd(text);
		if (end < 0) end = text.length();
		if (end == 0) return;
		int start = end - 1;
		for (ImageSpan span : text.getSpans(end, end, ImageSpan.class)) {
			if (text.getSpanEnd(span) == end) start = Math.min(start, text.getSpanStart(span));
		}
		text.delete(start, end);
	}
}
