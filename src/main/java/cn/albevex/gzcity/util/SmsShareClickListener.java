/*
 * Closes the popup and opens the system SMS composer with no recipient and a body made of prefix,
 * middle and suffix.
 */
package cn.albevex.gzcity.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;

class SmsShareClickListener implements View.OnClickListener {
        private final PopupWindow popupWindow;
        private final String prefix;
        private final String middle;
        private final String suffix;
        private final Context context;

        SmsShareClickListener(PopupWindow popupWindow, String prefix, String middle, String suffix, Context context) {
            this.popupWindow = popupWindow;
            this.prefix = prefix;
            this.middle = middle;
            this.suffix = suffix;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            popupWindow.dismiss();
            // A "smsto:" Uri with no number leaves the recipient for the user to choose.
            Uri smsToUri = Uri.parse("smsto:");
            Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            // "sms_body" is the extra that messaging apps read as the prefilled text; the three
            // parts are joined with no separator.
            intent.putExtra("sms_body", prefix + middle + suffix);
            // No FLAG_ACTIVITY_NEW_TASK is added, so context needs to be one that can start
            // activities without it, such as an Activity.
            context.startActivity(intent);
        }
    }
