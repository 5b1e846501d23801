/*
 * Shows the adapter's toast text as a long toast for any message it receives. The text is read
 * when the message is handled, not taken from the message.
 */
package cn.albevex.gzcity.adapter;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ToastHandler3 extends Handler {
    final SameCircleAdapter adapter;

    ToastHandler3(SameCircleAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        Toast.makeText(adapter.context, adapter.toastMessage, Toast.LENGTH_LONG).show();
    }
}
