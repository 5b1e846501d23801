/*
 * Sets the static isResume flag when a broadcast carries the reason "homekey"; other reasons leave
 * it unchanged, and this class never clears it.
 */
package cn.albevex.gzcity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 监听home键，回到前台时重新上报打开客户端事件
 */
public class HomeReceiver extends BroadcastReceiver {
	public static boolean isResume = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("homekey".equals(intent.getStringExtra("reason"))) {
			isResume = true;
		}
	}
}
