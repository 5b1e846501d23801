/*
 * Turns the boolean share outcome into user feedback: on success it runs ShareUtil.onShareSuccess
 * for the stored context and view, then toasts; on failure it only toasts.
 */
package cn.albevex.gzcity.util;

import android.content.Context;
import android.view.View;

class QqWeiboShareListener implements ShareListener {
    private final Context context;

    private final View view;

    final QqWeiboClickListener owner;

    QqWeiboShareListener(QqWeiboClickListener owner,Context context, View view) {
        super();
        this.owner = owner;
        this.context = context;
        this.view = view;
    }

    @Override
    public void OnShare(boolean ret) {
        if (ret) {
            ShareUtil.onShareSuccess(context, view);
            ToastUtil.show(context, "分享成功");
        } else {
            ToastUtil.show(context, "分享失败");
        }
    }  
}
