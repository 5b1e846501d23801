/*
 * Save button handler. It looks up the popup's current image in the adapter's soft cache and, if
 * the bitmap is still live, writes it on a new thread. A missing, null or cleared entry shows a
 * toast instead.
 */
package cn.albevex.gzcity.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import java.lang.ref.SoftReference;

class SaveImageClickListener implements View.OnClickListener {

	final ChatMessageAdapter	adapter;

	SaveImageClickListener(ChatMessageAdapter chatmessageadapter) {
		adapter = chatmessageadapter;
	}

	@Override
	public void onClick(View v) {
		// 下载失败时缓存里存的是null
		SoftReference<Bitmap> ref = adapter.imageCache.get(adapter.imageUrl);
		Bitmap bitmap = ref != null ? ref.get() : null;
		if (bitmap != null) {
			new Thread(new SaveImageRunnable(this, bitmap)).start();
		} else {
			// Duration 0 is Toast.LENGTH_SHORT.
			Toast.makeText(adapter.context, "图片打开失败，不能保存 ~.~", 0).show();
		}
	}
}
