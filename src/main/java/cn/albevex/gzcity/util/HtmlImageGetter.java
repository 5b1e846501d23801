/*
 * Gives Html.fromHtml an ImageTarget for each img tag right away and starts a separate
 * ImageLoadTask for that source, so the text can appear before its pictures arrive.
 */
package cn.albevex.gzcity.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import cn.albevex.gzcity.R;

import java.lang.ref.SoftReference;
import java.util.Map;

/** loads the remote <img> pictures of Html.fromHtml text with ImageLoadTask */
public class HtmlImageGetter implements Html.ImageGetter {

	static Map<String, SoftReference<Drawable>> cache;

	Drawable defaultDrawable;
	TextView view;

	public HtmlImageGetter(TextView view, Context context) {
		this.view = view;
		defaultDrawable = context.getResources().getDrawable(R.drawable.img_default);
	}

	@Override
	public Drawable getDrawable(String source) {
		ImageTarget target = new ImageTarget();
		// A new task for each image, given the getter itself along with its target.
		new ImageLoadTask(this, target).execute(source);
		return target;
	}
}
