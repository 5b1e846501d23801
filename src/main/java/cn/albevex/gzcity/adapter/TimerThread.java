/*
 * While the adapter's timing flag stays true, sleeps 200 ms, increments the adapter's timer and
 * logs each tick.
 */
package cn.albevex.gzcity.adapter;

import android.util.Log;

class TimerThread extends Thread {

	final ChatMessageAdapter	adapter;

	TimerThread(ChatMessageAdapter chatmessageadapter) {
		adapter = chatmessageadapter;
	}

	@Override
	public void run() {
		// An interrupt is only logged; the loop continues for as long as timing stays true.
		while (adapter.timing) {
			try {
				sleep(200);
				adapter.timer++;
				Log.d("info", "timing:timer=" + adapter.timer);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
