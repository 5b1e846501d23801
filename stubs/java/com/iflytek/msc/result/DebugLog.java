// Stand-in for the iFlytek MSC debug log.
package com.iflytek.msc.result;

import android.util.Log;

public class DebugLog {
	public static void log(String msg) {
		Log.d("MSC", msg);
	}
}
