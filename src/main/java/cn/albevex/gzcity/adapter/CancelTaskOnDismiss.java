/*
 * Stops the image download tied to the enlarged-image popup once that popup is dismissed.
 */
package cn.albevex.gzcity.adapter;

import android.os.AsyncTask;
import android.widget.PopupWindow;

class CancelTaskOnDismiss implements PopupWindow.OnDismissListener
{
	private final ImageDownloadTask2 task;
	final PostDetailAdapter adapter;

	CancelTaskOnDismiss(PostDetailAdapter adapter,ImageDownloadTask2 task)
	{
		this.adapter = adapter;
		this.task = task;
	}
	@Override
	public void onDismiss() {
		// Only a task that is still running is cancelled; a finished task is left alone.
		if ( task != null && task.getStatus() == AsyncTask.Status.RUNNING )
			task.cancel(true);
	}
}
