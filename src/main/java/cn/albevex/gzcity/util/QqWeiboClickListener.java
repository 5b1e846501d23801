/*
 * Handles the share-to-QQ-weibo button: records two analytics events, closes the popup, then posts
 * a capture of the view with the given text through the helper from ShareUtil.getHelper.
 */
package cn.albevex.gzcity.util;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

class QqWeiboClickListener implements View.OnClickListener {
    private final Context context;

    private final PopupWindow popupWindow;

    private final String text;

    private final View view;

    QqWeiboClickListener(Context context, PopupWindow popupWindow, String text, View view) {
        super();
        this.context = context;
        this.popupWindow = popupWindow;
        this.text = text;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        AnalyticsUtils.trackEvent(context, "detail_sharetoqqweibo");
        AnalyticsUtils.trackEvent(context, "set_sharetoqqweibo");
        popupWindow.dismiss();
        // Set before sharing because checkAuth drops the share when it has to start a login, and
        // this callback repeats the share after login. The share listener is attached after the
        // asynchronous request starts and receives its outcome.
        ShareUtil.getHelper(context).setResultListener(new QqWeiboLoginCallback(this, context, text, view));
        ShareUtil.getHelper(context).shareViewAsPic(text, view);
        ShareUtil.getHelper(context).setShareListener(new QqWeiboShareListener(this, context, view));
    }
}
