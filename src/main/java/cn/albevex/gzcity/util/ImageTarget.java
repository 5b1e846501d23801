package cn.albevex.gzcity.util;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/** placeholder returned to Html.fromHtml; draws the drawable ImageLoadTask puts in */
public class ImageTarget extends BitmapDrawable {

	Drawable drawable;

	@Override
	public void draw(Canvas canvas) {
		if (drawable != null) {
			drawable.draw(canvas);
		}
	}
}
