/*
 * Reports the result of a share started from the Setting screen by showing a success or a failure
 * toast through that activity's application context.
 */
package cn.albevex.gzcity.activity;


import cn.albevex.gzcity.util.ShareListener;
import cn.albevex.gzcity.util.ToastUtil;

class SettingShareListener implements ShareListener {
    final Setting setting;

    SettingShareListener(Setting setting) {
        this.setting = setting;
    }

    public void OnShare(boolean isSuccess) {
        if (isSuccess) {
            ToastUtil.showToast(setting.getApplicationContext(), "分享成功");
        } else {
            ToastUtil.showToast(setting.getApplicationContext(), "分享失败");
        }
    }
}
