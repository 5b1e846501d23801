/*
 * Turns a share callback into feedback. When success is true, it sends the saved view to the
 * community with ShareUtil.shareToCommunity and then shows a success toast. Otherwise it shows a
 * failure toast.
 */
package cn.albevex.gzcity.util;

import android.content.Context;
import android.view.View;

class ShareImageListener implements ShareListener {
    private final Context context;
    private final View view;

    ShareImageListener(QqWeiboShareClickListener2 menu, Context context, View view) {
        this.menu = menu;
        this.context = context;
        this.view = view;
    }

    final QqWeiboShareClickListener2 menu;

    @Override
    public void OnShare(boolean success) {
        if (success ==true) {
            ShareUtil.shareToCommunity(context, view);
            ToastUtil.show(context, "分享成功");
        }else {
            ToastUtil.show(context, "分享失败");
        }
    }
}
