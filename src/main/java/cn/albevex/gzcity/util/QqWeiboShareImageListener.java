/*
 * Handles the outcome of a share. On success it passes the stored context and view to
 * ShareUtil.shareToCommunity and then shows a success toast. On failure it shows only a failure
 * toast.
 */
package cn.albevex.gzcity.util;

import android.content.Context;
import android.view.View;

class QqWeiboShareImageListener implements ShareListener {
        private final Context context;
        private final View view;

        QqWeiboShareImageListener(QqWeiboShareClickListener outer, Context context, View view) {
            this.outer = outer;
            this.context = context;
            this.view = view;
        }

        final QqWeiboShareClickListener outer;

        @Override
        public void OnShare(boolean success) {
            // The community share runs only in the success branch, before its toast.
            if (success ==true) {
                ShareUtil.shareToCommunity(context, view);
                ToastUtil.show(context, "分享成功");
            }else {
                ToastUtil.show(context, "分享失败");
            }
        }
    }
