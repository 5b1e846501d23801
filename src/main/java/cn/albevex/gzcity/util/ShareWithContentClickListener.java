/*
 * Handles the link-share button: closes the popup, then shares the title, URL and summary through
 * shareLinkToQzone on the helper from ShareUtil.getHelper.
 */
package cn.albevex.gzcity.util;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

class ShareWithContentClickListener implements View.OnClickListener {
    private final PopupWindow popupWindow;

    private final Context context;

    private final String title;

    private final String url;

    private final String summary;

    private final View view;

    ShareWithContentClickListener(PopupWindow popupWindow,
            Context context, String title, String url, String summary,
            View view) {
        super();
        this.popupWindow = popupWindow;
        this.context = context;
        this.title = title;
        this.url = url;
        this.summary = summary;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
        // The retry callback is set first, so the share runs again after login if checkAuth has to
        // start one. The completion listener is set only after the asynchronous request is sent.
        ShareUtil.getHelper(context).setResultListener(new ShareRetryCallback(this, context, title, url, summary));
        ShareUtil.getHelper(context).shareLinkToQzone(title, url, summary);
        ShareUtil.getHelper(context).setShareListener(new ShareCompleteListener(this, context, view));
    }
}
