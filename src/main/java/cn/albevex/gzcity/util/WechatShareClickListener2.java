/*
 * Handles a tap on the WeChat chat button of the full share popup. It closes the popup, logs two
 * analytics events, then sends the title, content and link as a web page message to a WeChat chat.
 */
package cn.albevex.gzcity.util;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

class WechatShareClickListener2 implements View.OnClickListener {

	private final PopupWindow popupWindow;
	private final Context context;
	private final String title;
	private final String content;
	private final String url;

	WechatShareClickListener2(PopupWindow popupWindow, Context context, String title, String content, String url) {
		super();
		this.popupWindow = popupWindow;
		this.context = context;
		this.title = title;
		this.content = content;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		popupWindow.dismiss();
		AnalyticsUtils.trackEvent(context, "detail_sharetowechat");
		AnalyticsUtils.trackEvent(context, "set_sharetowechat");
		// false selects the chat scene rather than the timeline.
		ShareUtil.shareWebpageToWechat(context, title, content, url, false);
	}
}
