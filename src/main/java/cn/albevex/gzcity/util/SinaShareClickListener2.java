/*
 * Handles the share-to-Sina button: records two analytics events, shares the view with the given
 * text through ShareUtil.shareToSina, then closes the popup.
 */
package cn.albevex.gzcity.util;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

class SinaShareClickListener2 implements View.OnClickListener {
    private final Context context;

    private final View view;

    private final String text;

    private final PopupWindow popupWindow;

    SinaShareClickListener2(Context context, View view, String text,
            PopupWindow popupWindow) {
        super();
        this.context = context;
        this.view = view;
        this.text = text;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        AnalyticsUtils.trackEvent(context, "detail_sharetosina");
        AnalyticsUtils.trackEvent(context, "set_sharetosina");
        // The popup is dismissed only after the share call returns, the reverse of the order in
        // the QQ and WeChat listeners.
        ShareUtil.shareToSina(context, view, text);
        popupWindow.dismiss();
    }

}
