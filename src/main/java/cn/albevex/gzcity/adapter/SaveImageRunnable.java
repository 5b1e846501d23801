/*
 * Writes the bitmap into the app directory off the UI thread, then reports success or failure by
 * setting the adapter's toastMessage and posting a message to toastHandler.
 */
package cn.albevex.gzcity.adapter;

import android.graphics.Bitmap;

import cn.albevex.gzcity.util.MMApplication;
import cn.albevex.gzcity.util.ShareUtil;

class SaveImageRunnable implements Runnable {

	final SaveImageClickListener	owner;
	private final Bitmap			bitmap;

	SaveImageRunnable(SaveImageClickListener saveImageClickListener,
			Bitmap bitmap) {
		owner = saveImageClickListener;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		try {
			ShareUtil.saveBitmapToFile(MMApplication.appDir, bitmap);

			owner.adapter.toastMessage = "保存图片成功，路径:" + MMApplication.appDir;
		} catch (Exception e) {
			e.printStackTrace();
			owner.adapter.toastMessage = "图片保存失败，路径错误！";
		}
		// Sent after toastMessage is written on both paths, so ToastHandler shows the text for
		// this outcome.
		owner.adapter.toastHandler.sendMessage(owner.adapter.toastHandler.obtainMessage());
	}
}
