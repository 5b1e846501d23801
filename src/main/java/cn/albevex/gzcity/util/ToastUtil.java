/*
 * Shows short Android toasts: plain messages, a fixed network-error text, and login prompts chosen
 * by a numeric type and stretched across the top of the screen. The many extra names forward to
 * show, showNetworkError or showAtTop.
 */
package cn.albevex.gzcity.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

	/** login prompts by Login's "show_type" (1-8) */
	private static final String[] TOP_TIPS = { "登录后才能发帖哦", "登录后才能回复哦", "登录后才能关注哦", "登录后才能发私信哦",
			"登录后才能加入圈子哦", "登录后才能加入或退出圈子哦", "定位失败，请手动选择城市", "登录后才能收藏哦" };

	public static void show(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String msg) {
		show(context, msg);
	}

	public static void showMessage(Context context, String msg) {
		show(context, msg);
	}

	public static void showNetworkError(Context context) {
		show(context, "网络不给力，请稍后重试");
	}

	public static void showNetError(Context context) {
		showNetworkError(context);
	}

	public static void showError(Context context) {
		showNetworkError(context);
	}

	public static void showRequestError(Context context) {
		showNetworkError(context);
	}

	public static void showRequestFailed(Context context) {
		showNetworkError(context);
	}

	/** the prompt of the given type, just under the title bar */
	public static void showAtTop(Activity activity, String type, int yOffset) {
		// type is 1-based, so "1" picks the first prompt. A type outside 1-8 throws
		// ArrayIndexOutOfBoundsException, and a non-numeric one throws NumberFormatException.
		Toast toast = Toast.makeText(activity, TOP_TIPS[Integer.parseInt(type) - 1], Toast.LENGTH_LONG);
		// FILL_HORIZONTAL stretches the toast across the width; yOffset is measured in pixels
		// below the top edge.
		toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, yOffset);
		toast.show();
	}

	public static void logEvent(Activity activity, String type, int yOffset) {
		showAtTop(activity, type, yOffset);
	}
}
