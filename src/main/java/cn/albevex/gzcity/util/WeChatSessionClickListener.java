/*
 * Handles a WeChat share button: closes the popup, records two analytics events, then shares the
 * title, URL and summary as a webpage through ShareUtil.shareWebpageToWechat.
 */
package cn.albevex.gzcity.util;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

class WeChatSessionClickListener implements View.OnClickListener {
    private final PopupWindow popupWindow;

    private final Context context;

    private final String title;

    private final String url;

    private final String summary;

    WeChatSessionClickListener(PopupWindow popupWindow, Context context, String title, String url, String summary) {
        super();
        this.popupWindow = popupWindow;
        this.context = context;
        this.title = title;
        this.url = url;
        this.summary = summary;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
        AnalyticsUtils.trackEvent(context, "detail_sharetowechat");
        AnalyticsUtils.trackEvent(context, "set_sharetowechat");
        // Passes false as the last argument, where the Moments and Timeline listeners pass true.
        // The title, URL and summary are the values given to the constructor.
        ShareUtil.shareWebpageToWechat(context, title, url, summary, false);
    }
}
