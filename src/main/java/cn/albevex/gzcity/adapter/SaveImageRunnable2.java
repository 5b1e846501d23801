/*
 * Writes a bitmap to the app directory off the UI thread and reports back through the adapter's
 * handler. It stores a success message with the path, or a failure message on any exception, in
 * the shared toast field. It then posts an empty message so the handler shows that text.
 */
package cn.albevex.gzcity.adapter;

import android.graphics.Bitmap;

import cn.albevex.gzcity.util.MMApplication;
import cn.albevex.gzcity.util.ShareUtil;

class SaveImageRunnable2 implements Runnable {
    final SaveImageClickListener3 listener;
    private final Bitmap bitmap;

    SaveImageRunnable2(SaveImageClickListener3 listener, Bitmap bitmap) {
        this.listener = listener;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        try {
            ShareUtil.saveBitmapToFile(MMApplication.appDir, bitmap);
            listener.adapter.toastMessage = "保存图片成功，路径:" + MMApplication.appDir;
        } catch (Exception e) {
            e.printStackTrace();
            listener.adapter.toastMessage = "图片保存失败，路径错误！";
        }
        listener.adapter.toastHandler.sendMessage(listener.adapter.toastHandler.obtainMessage());
    }
}
