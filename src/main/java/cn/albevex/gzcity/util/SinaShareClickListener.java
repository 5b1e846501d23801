/*
 * Logs an analytics event, passes the view and a fixed invite text built from name and
 * MMApplication.cityName to ShareUtil.shareToSina, and then closes the popup.
 */
package cn.albevex.gzcity.util;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

class SinaShareClickListener implements View.OnClickListener {
        private final Context context;
        private final View view;
        private final String name;
        private final PopupWindow popupWindow;

        SinaShareClickListener(Context context, View view, String name, PopupWindow popupWindow) {
            this.context = context;
            this.view = view;
            this.name = name;
            this.popupWindow = popupWindow;
        }

        @Override
        public void onClick(View v) {
            AnalyticsUtils.trackEvent(context, "detail_sharetosina");
            ShareUtil.shareToSina(context, view, "我加入了" + MMApplication.cityName + "生活的" + name + "，分享怀孕育儿经验，聊聊情感人生和八卦，还能一起海淘团购买卖二手...快来和我一起，玩转" + MMApplication.cityName + "生活吧！http://app.citylife.example/share.html");
            // Unlike the other share options, this one dismisses the popup only after the share
            // call returns.
            popupWindow.dismiss();
        }
    }
