/*
 * Dialog button handler for the Setting screen whose only action is to dismiss the dialog it was
 * clicked in.
 */
package cn.albevex.gzcity.activity;

import android.content.DialogInterface;

class SettingCancelListener implements DialogInterface.OnClickListener {
    final Setting setting;

    SettingCancelListener(Setting setting) {
        this.setting = setting;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
