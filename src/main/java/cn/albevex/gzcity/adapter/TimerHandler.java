/*
 * Drives the tap timer: message 0 sets timing and starts a TimerThread. Message 1 clears timing,
 * then resets timer if it is above one tick and otherwise dismisses the popup.
 */
package cn.albevex.gzcity.adapter;

import android.os.Handler;
import android.os.Message;

class TimerHandler extends Handler {

	final ChatMessageAdapter	adapter;

	TimerHandler(ChatMessageAdapter chatmessageadapter) {
		adapter = chatmessageadapter;
	}

	@Override
	public void handleMessage(Message msg) {
		// 0此时开始记时
		if (msg.what == 0) {
			adapter.timing = true;
			adapter.startTiming();
		} else if (msg.what == 1) {
			adapter.timing = false;

			if (adapter.timer > 1)
				adapter.timer = 0;
			else {
				adapter.popupWindow.dismiss();
			}

		}
	}
}
