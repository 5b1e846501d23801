/*
 * Stops an image download when the popup window showing it is dismissed.
 */
package cn.albevex.gzcity.adapter;

import android.os.AsyncTask;
import android.widget.PopupWindow;

class CancelTaskOnDismiss2 implements PopupWindow.OnDismissListener {
	final PostDetailAdapter2 outer;

	private final ImageLoadTask task;

	CancelTaskOnDismiss2(PostDetailAdapter2 adapter, ImageLoadTask task) {
		super();
		outer = adapter;
		this.task = task;
	}

	/*
	 * @see android.widget.PopupWindow.OnDismissListener#onDismiss()
	 * 
	 * 如果窗口关闭，则停止下载任务
	 */
	@Override
	public void onDismiss() {
		// Only a running task is cancelled; a null, pending or finished task is left alone, and
		// cancel(true) also interrupts the worker thread.
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
			task.cancel(true);
		}
	}
}
