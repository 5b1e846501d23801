/*
 * Image-load callback that sizes a picture cell once its bitmap arrives. The ImageView height is
 * scaled to the fragment's itemWidth, keeping the bitmap's aspect ratio; the bitmap is then shown
 * and the enclosing item is re-measured. A null bitmap leaves the views untouched.
 */
package cn.albevex.gzcity.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

class PictureLoadCallback extends AjaxCallback<Bitmap> {

	private final ImageView image;
	private final View item;
	final HotPointFragment fragment;

	PictureLoadCallback(HotPointFragment fragment, ImageView image, View item) {
		super();
		this.fragment = fragment;
		this.image = image;
		this.item = item;
	}

	@Override
	public void callback(String url, Bitmap bitmap, AjaxStatus status) {
		if (bitmap != null) {
			int bmpWidth = bitmap.getWidth();
			int bmpHeight = bitmap.getHeight();
			// Scale the height to the item width, keeping the aspect ratio
			ViewGroup.LayoutParams p = image.getLayoutParams();
			// This is integer math: a 400x300 bitmap with itemWidth 200 gives 300*200/400 = 150.
			// Multiplying first keeps small ratios from truncating to zero.
			p.height = (int) (bmpHeight * fragment.itemWidth / bmpWidth);
			// Narrower bitmaps are stretched to itemWidth, and wider ones keep the width already
			// set in the layout params.
			if(bmpWidth<fragment.itemWidth)
			{
				p.width = fragment.itemWidth;
			}
			image.setLayoutParams(p);
			image.setImageBitmap(bitmap);
			int w = View.MeasureSpec.makeMeasureSpec(fragment.itemWidth,
					View.MeasureSpec.EXACTLY);
			// The width spec is fixed at exactly itemWidth. A height spec of 0 is UNSPECIFIED, so
			// the item takes its content height.
			item.measure(w, 0);
		}
	}
	
}
