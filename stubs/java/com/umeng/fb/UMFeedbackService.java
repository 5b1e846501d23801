// Stand-in for Umeng feedback's UMFeedbackService (no-ops).
package com.umeng.fb;

import android.content.Context;

public class UMFeedbackService {
	public static void enableNewReplyNotification(Context context, NotificationType type) {
	}

	public static void openUmengFeedbackSDK(Context context) {
	}

	public static void setGoBackButtonVisible() {
	}
}
