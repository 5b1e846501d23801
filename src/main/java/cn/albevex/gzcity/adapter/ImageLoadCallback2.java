/*
 * Completes AQuery's bitmap load for an image inside a reminder and replaces the white placeholder
 * background with the loaded picture.
 */
package cn.albevex.gzcity.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

class ImageLoadCallback2 extends BitmapAjaxCallback{
	final RemindAdapter remindAdapter;
	private final ImageView imageView;
	
	ImageLoadCallback2(RemindAdapter remindAdapter,ImageView imageView){
		this.remindAdapter = remindAdapter;
		this.imageView = imageView;
	}
	
	@Override
	protected void callback(String url, ImageView iv, Bitmap bm,
			AjaxStatus status) {
			super.callback(url, iv, bm, status);  
			// A failed load returns a null bitmap and leaves the placeholder showing.
			if(bm != null) {
				imageView.setBackgroundDrawable(null);
				imageView.setImageBitmap(bm);
			}
	
	}

}
