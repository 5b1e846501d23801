package cn.albevex.gzcity.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

class ShareCompleteListener implements ShareListener {
    private final Context context;

    private final View view;

    final ShareWithContentClickListener owner;

    ShareCompleteListener(ShareWithContentClickListener owner, Context context, View view) {
        super();
        this.owner = owner;
        this.context = context;
        this.view = view;
    }

    @Override
    public void OnShare(boolean ret) {
        if (ret) {
            new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() {
            ShareUtil.onShareSuccess(context, view);
            ToastUtil.show(context, "分享成功");
            }});
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() {
            ToastUtil.show(context, "分享失败");
            }});
        }
    }

}
