/*
 * Writes a bitmap to the application directory off the main thread. It then reports the outcome
 * through the adapter's shared toastMessage field and toastHandler.
 */
package cn.albevex.gzcity.adapter;

import android.graphics.Bitmap;

import cn.albevex.gzcity.util.MMApplication;
import cn.albevex.gzcity.util.ShareUtil;

class SaveRunnable implements Runnable {
	final SaveClickListener listener;

	private final Bitmap bitmap;

	SaveRunnable(SaveClickListener saveclicklistener, Bitmap bitmap1) {
		super();
		listener = saveclicklistener;
		bitmap = bitmap1;
	}

	/*
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		try {
			ShareUtil.saveBitmapToFile(MMApplication.appDir, bitmap);
			listener.outer.toastMessage = "保存图片成功，路径:" + MMApplication.appDir;
		} catch (Exception e) {
			e.printStackTrace();
			listener.outer.toastMessage = "图片保存失败，路径错误！";
		}
		// An empty message is sent after toastMessage is set in either branch, so the text travels
		// through the shared field and not in the message.
		listener.outer.toastHandler.sendMessage(listener.outer.toastHandler.obtainMessage());
	}
}
