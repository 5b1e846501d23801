/*
 * Saves the image currently shown in the popup. It looks up the bitmap in imageCache by
 * currentImageUrl and writes it to disk on a new thread.
 */
package cn.albevex.gzcity.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import java.lang.ref.SoftReference;

/**
 * 保存图片按钮点击事件
 *
 */
class SaveImageClickListener2 implements OnClickListener {
	final PostDetailAdapter adapter;

	SaveImageClickListener2(PostDetailAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		SoftReference<Bitmap> ref = adapter.imageCache.get(adapter.currentImageUrl);
		// 下载失败时缓存项为null
		Bitmap bmp = ref == null ? null : ref.get();
		// A missing or null entry, or a soft reference that has been cleared, leads to the failure
		// toast instead.
		if (bmp != null) {
			new Thread(new SaveImageTask(this, bmp)).start();
		} else
			Toast.makeText(adapter.context, "图片打开失败，不能保存 ~.~",
					Toast.LENGTH_SHORT).show();
	}
}
