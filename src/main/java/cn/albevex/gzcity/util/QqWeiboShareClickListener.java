/*
 * Share-popup handler that logs an analytics event, closes the popup and sends a fixed invite text
 * through the ShareUtil helper for the given context. It sets a QqWeiboShareResultCallback on the
 * helper before the share call and a QqWeiboShareImageListener after it.
 */
package cn.albevex.gzcity.util;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

class QqWeiboShareClickListener implements View.OnClickListener {
        private final Context context;
        private final PopupWindow popupWindow;
        private final String name;
        private final View view;

        QqWeiboShareClickListener(Context context, PopupWindow popupWindow, String name, View view) {
            this.context = context;
            this.popupWindow = popupWindow;
            this.name = name;
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            AnalyticsUtils.trackEvent(context, "detail_sharetoqqweibo");
            popupWindow.dismiss();
            ShareUtil.getHelper(context).setResultListener(new QqWeiboShareResultCallback(this, context, name)) ;
            // The text inserts MMApplication.cityName twice and name once, reading the city at
            // click time; the second argument is empty.
            ShareUtil.getHelper(context).shareText("我加入了" + MMApplication.cityName + "生活的" + name + "，分享怀孕育儿经验，聊聊情感人生和八卦，还能一起海淘团购买卖二手...快来和我一起，玩转" + MMApplication.cityName + "生活吧！http://app.citylife.example/share.html", "");
            ShareUtil.getHelper(context).setShareListener(new QqWeiboShareImageListener(this, context, view));
        }
    }
