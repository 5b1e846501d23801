/*
 * Closes the popup and shares a fixed invite page through the ShareUtil helper, titled with name
 * and described with text built from name and MMApplication.cityName. A
 * ShareTogetherResultCallback is set before the share call and a ShareTogetherImageListener after
 * it.
 */
package cn.albevex.gzcity.util;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

class ShareTogetherClickListener implements View.OnClickListener {
        private final PopupWindow popupWindow;
        private final Context context;
        private final String name;
        private final View view;

        ShareTogetherClickListener(PopupWindow popupWindow, Context context, String name, View view) {
            this.popupWindow = popupWindow;
            this.context = context;
            this.name = name;
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            popupWindow.dismiss();
            ShareUtil.getHelper(context).setResultListener(new ShareTogetherResultCallback(this, context, name)) ;
            // The city name is read at click time, so a change of city between clicks changes the
            // text.
            ShareUtil.getHelper(context).shareWebpage("一起加入" + name + "吧", "http://app.citylife.example/share.html", "我加入了" + MMApplication.cityName + "生活的" + name + "，分享怀孕育儿经验，聊聊情感人生和八卦，还能一起海淘团购买卖二手...快来和我一起，玩转" + MMApplication.cityName + "生活吧！");
            ShareUtil.getHelper(context).setShareListener(new ShareTogetherImageListener(this, context, view));
        }
    }
