/*
 * Opens the SMS composer with an invitation message that names the current city and the shared
 * item.
 */
package cn.albevex.gzcity.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;

class SmsShareClickListener2 implements View.OnClickListener {
    private final PopupWindow popupWindow;

    private final String shareText;

    private final Context context;

    SmsShareClickListener2(PopupWindow popupWindow, String shareText, Context context) {
        super();
        this.popupWindow = popupWindow;
        this.shareText = shareText;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
        // "smsto:" with no number leaves the recipient empty for the user to fill in.
        Uri smsToUri = Uri.parse("smsto:");
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        // MMApplication.cityName is read twice at click time. With cityName "广州" and shareText
        // "X", the body begins "我加入了广州生活的X".
        sendIntent.putExtra("sms_body", "我加入了"+MMApplication.cityName+"生活的" + shareText + "，畅聊本地生活，分享孕育经验，快来一起玩转"+MMApplication.cityName+"生活吧！http://share.example/share.html");
        context.startActivity(sendIntent);
    }
}
