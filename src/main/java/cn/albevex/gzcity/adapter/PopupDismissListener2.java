/*
 * Cancels the popup's image download with interruption if it is still running when the popup
 * closes. A cancelled AsyncTask skips onPostExecute, so its result is never displayed.
 */
package cn.albevex.gzcity.adapter;

import android.os.AsyncTask;
import android.widget.PopupWindow;

class PopupDismissListener2 implements PopupWindow.OnDismissListener {
    final SameCircleAdapter adapter;
    private final ImageDownloadTask3 task;

    PopupDismissListener2(SameCircleAdapter adapter, ImageDownloadTask3 task) {
        this.adapter = adapter;
        this.task = task;
    }

    @Override
    public void onDismiss() {
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            task.cancel(true);
        }
    }
}
