/*
 * On click, looks up the adapter's current image in the cache and saves it on a new thread through
 * SaveRunnable. If no bitmap is available it shows a failure toast instead.
 */
package cn.albevex.gzcity.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import java.lang.ref.SoftReference;

class SaveClickListener implements View.OnClickListener {
	final PostDetailAdapter2 outer;

	SaveClickListener(PostDetailAdapter2 adapter) {
		super();
		outer = adapter;
	}

	/*
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// 下载失败时缓存中存的是null
		SoftReference<Bitmap> reference = outer.imageCache.get(outer.imageUrl);
		// The garbage collector may clear the soft reference, so a missing entry, a null entry and
		// a cleared reference all lead to the toast.
		final Bitmap bitmap = reference != null ? reference.get() : null;
		if (bitmap != null) {
			new Thread(new SaveRunnable(this, bitmap)).start();
		} else {
			Toast.makeText(outer.context, "图片打开失败，不能保存 ~.~", Toast.LENGTH_SHORT).show();
		}
	}
}
