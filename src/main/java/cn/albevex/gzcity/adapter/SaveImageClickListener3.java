/*
 * Saves the popup's current image when the save button is tapped. The bitmap is looked up in the
 * adapter's cache by the popup URL and written on a new thread. If the entry is missing, null or
 * reclaimed, a short toast says the image could not be opened.
 */
package cn.albevex.gzcity.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import java.lang.ref.SoftReference;

class SaveImageClickListener3 implements View.OnClickListener {
    final SameCircleAdapter adapter;

    SaveImageClickListener3(SameCircleAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        SoftReference<Bitmap> reference = adapter.bitmapCache.get(adapter.imageUrl);
        // A failed download caches a null reference
        Bitmap bitmap = reference == null ? null : reference.get();
        if (bitmap != null) {
            Thread saveImage = new Thread(new SaveImageRunnable2(this, bitmap));
            saveImage.start();
        } else {
            Toast.makeText(adapter.context, "图片打开失败，不能保存 ~.~", Toast.LENGTH_SHORT).show();
        }
    }
}
