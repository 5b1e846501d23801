/*
 * Turns the numeric src of an HTML img tag into a drawable resource from the adapter's activity,
 * sized to its intrinsic dimensions.
 */
package cn.albevex.gzcity.adapter;

import android.graphics.drawable.Drawable;
import android.text.Html;

class PostImageGetter implements Html.ImageGetter {
	
	final CirclePostAdapter adapter;
	
	PostImageGetter(CirclePostAdapter circlePostAdapter) {
		this.adapter = circlePostAdapter;
	}

	@Override
	public Drawable getDrawable(String resId) {
		// A src that is not an integer makes parseInt throw NumberFormatException.
		int id = Integer.parseInt(resId);
		Drawable drawable = adapter.activity.getResources().getDrawable(id);
		// Without bounds the drawable has zero size and the inline image would not show.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		return drawable;
	}
	
	
}
