/*
 * Writes a bitmap into the application directory on a background thread, then reports success or
 * failure through the adapter's handler.
 */
package cn.albevex.gzcity.adapter;

import android.graphics.Bitmap;

import cn.albevex.gzcity.util.MMApplication;
import cn.albevex.gzcity.util.ShareUtil;

class SaveImageTask implements Runnable
{
	private final Bitmap bitmap;
	final SaveImageClickListener2 listener;
	SaveImageTask(SaveImageClickListener2 sImageClickListener,Bitmap bmp)
	{
		this.listener = sImageClickListener;
		this.bitmap = bmp;
	}
	@Override
	public void run() {
		try
		{
			ShareUtil.saveBitmapToFile(MMApplication.appDir, bitmap);
			
			// The text goes into the shared toastMessage field because ToastHandler2 reads that
			// field, not the message itself.
			listener.adapter.toastMessage = "保存图片成功，路径:" + MMApplication.appDir;
		}
		catch( Exception E )
		{
			E.printStackTrace();
			listener.adapter.toastMessage = "图片保存失败，路径错误！"; 
		}
		// Hands the toast off to the handler's thread, since this runs on a worker thread.
		listener.adapter.toastHandler.sendMessage(listener.adapter.toastHandler.obtainMessage());		
	}
}
