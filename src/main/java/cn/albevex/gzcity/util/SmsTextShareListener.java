/*
 * Opens the SMS composer with the prefix and suffix joined, followed by a source tag naming the
 * current city.
 */
package cn.albevex.gzcity.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;

class SmsTextShareListener implements View.OnClickListener {
    private final PopupWindow popupWindow;

    private final String prefix;

    private final String suffix;

    private final Context context;

    SmsTextShareListener(PopupWindow popupWindow, String prefix,
            String suffix, Context context) {
        super();
        this.popupWindow = popupWindow;
        this.prefix = prefix;
        this.suffix = suffix;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
        Uri smsToUri = Uri.parse("smsto:");
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        // For prefix "a", suffix "b" and cityName "广州", the body is "ab(来自广州生活)". The city is read
        // at click time, not when the listener is built.
        sendIntent.putExtra("sms_body", prefix + suffix
                + "(来自" + MMApplication.cityName + "生活)");
        context.startActivity(sendIntent);
    }
}
