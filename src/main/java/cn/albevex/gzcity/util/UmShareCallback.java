/*
 * Turns Umeng SNS send results into toasts. Only an UPDATED status counts as success, and it also
 * calls ShareUtil.onShareSuccess for the view.
 */
package cn.albevex.gzcity.util;

import android.content.Context;
import android.view.View;

import com.umeng.api.sns.UMSNSException;
import com.umeng.api.sns.UMSnsService.DataSendCallbackListener;
import com.umeng.api.sns.UMSnsService.RETURN_STATUS;
import com.umeng.api.sns.UMSnsService.SHARE_TO;

class UmShareCallback implements DataSendCallbackListener {
    private final Context context;

    private final View view;

    UmShareCallback(Context context, View view) {
        super();
        this.context = context;
        this.view = view;
    }

    @Override
    public void onDataSendFailedWithException(UMSNSException exception,
            SHARE_TO targetPlatform) {

        // An exception during sending shows the same failure toast as any status other than
        // UPDATED.
        ToastUtil.show(context, "分享失败");
    }

    @Override
    public void onDataSendFinished(RETURN_STATUS status,
            SHARE_TO targetPlatform) {
        switch (status) {
        case UPDATED:
            ShareUtil.onShareSuccess(context, view);
            ToastUtil.show(context, "分享成功");
            break;
        default:
            ToastUtil.show(context, "分享失败");
            break;
        }
    }
}
