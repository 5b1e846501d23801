/*
 * Serves as the AQuery bitmap callback for the post list: after the default handling, it replaces
 * the ImageView's placeholder background with the loaded bitmap.
 */
package cn.albevex.gzcity.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

class OnesNewsImageCallback extends BitmapAjaxCallback{
	final OnesNewsAdapter adapter;

	OnesNewsImageCallback(OnesNewsAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * 列表中话题图片的回调方法
	 */
	@Override
	protected void callback(String url, ImageView iv, Bitmap bm,AjaxStatus status) {
		super.callback(url, iv, bm, status);
		// With a null bitmap the placeholder background is left showing.
		if(null!=bm){
			iv.setBackgroundDrawable(null);
			iv.setImageBitmap(bm);
		}
	}
}
