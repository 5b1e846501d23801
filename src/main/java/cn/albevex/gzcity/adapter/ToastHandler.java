/*
 * For every message, shows the adapter's current toastMessage as a toast with duration 1
 * (Toast.LENGTH_LONG), on this handler's thread.
 */
package cn.albevex.gzcity.adapter;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ToastHandler extends Handler {

	final ChatMessageAdapter	adapter;

	ToastHandler(ChatMessageAdapter chatmessageadapter) {
		adapter = chatmessageadapter;
	}

	@Override
	public void handleMessage(Message msg) {
		Toast.makeText(adapter.context, adapter.toastMessage, 1).show();
	}
}
