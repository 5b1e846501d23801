/*
 * Closes the Setting screen's loading dialog and shows a "clear complete" toast on that activity,
 * in that order.
 */
package cn.albevex.gzcity.activity;

import cn.albevex.gzcity.util.ToastUtil;

class SettingClearRunnable implements Runnable {
    final Setting setting;

    SettingClearRunnable(Setting setting) {
        this.setting = setting;
    }

    public void run() {
        setting.loadDialog.dismiss();
        ToastUtil.showToast(setting, "清除完成");
    }
}
