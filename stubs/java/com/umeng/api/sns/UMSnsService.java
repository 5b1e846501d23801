// Stand-in for Umeng SNS (Sina Weibo): sign-in gives uid/nickname from system properties stub.weibo.uid/stub.weibo.nickname, shares are kept in lastShared.
package com.umeng.api.sns;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class UMSnsService {
	public static String lastShared;

	public enum SHARE_TO {
		SINA
	}

	public enum RETURN_STATUS {
		UPDATED
	}

	public interface DataSendCallbackListener {
		void onDataSendFinished(RETURN_STATUS status, SHARE_TO to);

		default void onDataSendFailedWithException(UMSNSException e, SHARE_TO to) {
		}
	}

	public interface OauthCallbackListener {
		void onComplete(Bundle bundle, SHARE_TO to);

		void onError(UMSNSException e, SHARE_TO to);
	}

	/**
	 * Nothing is posted in this stub: the text is only stored and UPDATED is always reported,
	 * whereas the Umeng SDK posts it to Sina Weibo.
	 */
	public static void shareToSina(Context context, String text, final DataSendCallbackListener listener) {
		lastShared = text;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onDataSendFinished(RETURN_STATUS.UPDATED, SHARE_TO.SINA);
			}
		});
	}

	// No uid set: cancelled, reported as a null bundle.
	public static void oauthSina(Context context, final OauthCallbackListener listener) {
		String uid = System.getProperty("stub.weibo.uid");
		final Bundle bundle = uid == null ? null : new Bundle();
		if (bundle != null) {
			bundle.putString("uid", uid);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(bundle, SHARE_TO.SINA);
			}
		});
	}

	public static String getUserNickname(Context context, SHARE_TO to) {
		return System.getProperty("stub.weibo.nickname");
	}
}
