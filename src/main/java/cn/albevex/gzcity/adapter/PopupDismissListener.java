/*
 * When the image popup closes, cancels its download task if it is still running; cancel(true)
 * makes AsyncTask skip onPostExecute, so a late result does not update a closed popup.
 */
package cn.albevex.gzcity.adapter;

import android.os.AsyncTask;
import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {

	final ChatMessageAdapter	adapter;

	PopupDismissListener(ChatMessageAdapter chatmessageadapter,
			ImageDownloadTask imagedownloadtask) {
		adapter = chatmessageadapter;
		task = imagedownloadtask;
	}

	@Override
	public void onDismiss() {

		if (task != null
				&& task.getStatus() == AsyncTask.Status.RUNNING) {
			task.cancel(true);
		}
	}

	private final ImageDownloadTask	task;
}
