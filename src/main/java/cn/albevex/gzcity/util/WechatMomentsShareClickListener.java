/*
 * Closes the popup, logs the "detail_sharetowechatquan" event and calls
 * ShareUtil.shareInviteToWechat with the url and true. WechatShareClickListener does the same with
 * false and a different event name.
 */
package cn.albevex.gzcity.util;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

class WechatMomentsShareClickListener implements View.OnClickListener {
        private final PopupWindow popupWindow;
        private final Context context;
        private final String url;

        WechatMomentsShareClickListener(PopupWindow popupWindow, Context context, String url) {
            this.popupWindow = popupWindow;
            this.context = context;
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            popupWindow.dismiss();
            AnalyticsUtils.trackEvent(context, "detail_sharetowechatquan");
            ShareUtil.shareInviteToWechat(context, url, true);
        }
    }
