/*
 * Ignores the result and repeats the share-together web-page request with the stored name.
 */
package cn.albevex.gzcity.util;

import android.content.Context;

class ShareTogetherResultCallback implements ResultListener {
        private final Context context;
        private final String name;

        ShareTogetherResultCallback(ShareTogetherClickListener outer, Context context, String name) {
            this.outer = outer;
            this.context = context;
            this.name = name;
        }

        final ShareTogetherClickListener outer;

        @Override
        public void onResult(String result) {
            // Builds the same title and text as ShareTogetherClickListener, reading
            // MMApplication.cityName at call time.
            ShareUtil.getHelper(context).shareWebpage("一起加入" + name + "吧", "http://app.citylife.example/share.html", "我加入了" + MMApplication.cityName + "生活的" + name + "，分享怀孕育儿经验，聊聊情感人生和八卦，还能一起海淘团购买卖二手...快来和我一起，玩转" + MMApplication.cityName + "生活吧！");
        }
    }
