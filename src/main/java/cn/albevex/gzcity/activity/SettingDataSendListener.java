/*
 * Reports the result of a social share back to the Setting screen as a toast. Only the UPDATED
 * status counts as success, and every other status shows the failure toast. The exception callback
 * shows nothing.
 */
package cn.albevex.gzcity.activity;

import cn.albevex.gzcity.util.ToastUtil;

import com.umeng.api.sns.UMSNSException;
import com.umeng.api.sns.UMSnsService.DataSendCallbackListener;
import com.umeng.api.sns.UMSnsService.RETURN_STATUS;
import com.umeng.api.sns.UMSnsService.SHARE_TO;

class SettingDataSendListener implements DataSendCallbackListener {
    final Setting setting;

    SettingDataSendListener(Setting setting) {
        this.setting = setting;
    }

    public void onDataSendFailedWithException(UMSNSException exception, SHARE_TO from) {
    }

    public void onDataSendFinished(RETURN_STATUS status, SHARE_TO from) {
        switch (status) {
            case UPDATED:
                ToastUtil.showToast(setting, "分享成功");
                break;

            default:
                ToastUtil.showToast(setting, "分享失败");
                break;
        }
    }
}
