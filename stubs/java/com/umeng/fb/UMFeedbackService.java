// Stand-in for Umeng feedback's UMFeedbackService (openUmengFeedbackSDK keeps its context in opened).
package com.umeng.fb;

import android.content.Context;

public class UMFeedbackService {
	public static Context opened;

	public static void enableNewReplyNotification(Context context, NotificationType type) {
	}

	public static void openUmengFeedbackSDK(Context context) {
		opened = context;
	}

	public static void setGoBackButtonVisible() {
	}
}
