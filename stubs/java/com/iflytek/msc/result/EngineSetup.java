// Stand-in for the iFlytek MSC engine setup (nothing to install).
package com.iflytek.msc.result;

import android.content.Context;

public class EngineSetup {
	public static void prepare(Context context) {
	}
}
