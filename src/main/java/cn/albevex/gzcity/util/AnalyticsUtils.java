/*
 * Static wrappers that forward named events, with or without a label, to the Umeng MobclickAgent
 * analytics SDK; onEvent simply delegates to trackEvent.
 */
package cn.albevex.gzcity.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class AnalyticsUtils {

    public static void trackEvent(Context context, String event) {
        MobclickAgent.onEvent(context, event);
    }

    public static void trackEventWithLabel(Context context, String event, String label) {
        MobclickAgent.onEvent(context, event, label);
    }

    public static void onEvent(Context context, String event) {
        trackEvent(context, event);
    }
}
