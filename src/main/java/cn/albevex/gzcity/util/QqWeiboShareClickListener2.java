/*
 * Handles a click on the Tencent Weibo share entry: it logs two analytics events, closes the
 * popup, then uses the shared ShareUtil helper to send title, content and url as one text,
 * registering a result listener before the send and a share listener after it.
 */
package cn.albevex.gzcity.util;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/** 分享到腾讯微博 */
class QqWeiboShareClickListener2 implements View.OnClickListener {
	private final String content;
	private final Context context;
	private final String title;
	private final PopupWindow popupWindow;
	private final String url;
	private final View view;

	QqWeiboShareClickListener2(Context context, PopupWindow popupWindow, String title, String content, String url, View view) {
		this.context = context;
		this.popupWindow = popupWindow;
		this.title = title;
		this.content = content;
		this.url = url;
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		AnalyticsUtils.trackEvent(context, "detail_sharetoqqweibo");
		AnalyticsUtils.trackEvent(context, "set_sharetoqqweibo");
		popupWindow.dismiss();
		// Registered before shareText so that the callback, which resends the same text, is
		// already in place.
		ShareUtil.getHelper(context).setResultListener(new ShareResultCallback(this, context, title, content, url));
		// The three strings are joined with no separator, so "a", "b", "c" become "abc".
		ShareUtil.getHelper(context).shareText(title + content + url, "");
		ShareUtil.getHelper(context).setShareListener(new ShareImageListener(this, context, view));
	}
}
