package cn.albevex.gzcity.activity;

import android.os.Handler;
import android.os.Looper;

import cn.albevex.gzcity.util.ShareListener;
import cn.albevex.gzcity.util.ToastUtil;

class SettingShareListener implements ShareListener {
    final Setting setting;

    SettingShareListener(Setting setting) {
        this.setting = setting;
    }

    public void OnShare(boolean isSuccess) {
        if (isSuccess) {
            new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() {
            ToastUtil.showToast(setting.getApplicationContext(), "分享成功");
            }});
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() {
            ToastUtil.showToast(setting.getApplicationContext(), "分享失败");
            }});
        }
    }
}
