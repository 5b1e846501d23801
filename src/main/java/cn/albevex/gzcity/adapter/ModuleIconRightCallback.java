/*
 * Completes a right-side icon load. After AQuery's default handling, a non-null bitmap replaces
 * the default background on the image view stored at construction. When the bitmap is null, the
 * default stays.
 */
package cn.albevex.gzcity.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

class ModuleIconRightCallback extends BitmapAjaxCallback {
	
	final ModuleAdapter adapter;
	private final ImageView imageView;

	ModuleIconRightCallback(ModuleAdapter adapter, ImageView imageView) {
		this.adapter = adapter;
		this.imageView = imageView;
	}

	@Override
	protected void callback(String url, ImageView iv, Bitmap bm,
			AjaxStatus status) {
		super.callback(url, iv, bm, status);
		if (bm != null) {
			imageView.setBackgroundDrawable(null);
			imageView.setImageBitmap(bm);
		}
	}
}
