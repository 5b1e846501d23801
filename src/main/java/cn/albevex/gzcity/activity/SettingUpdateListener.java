/*
 * When the dialog button is clicked, starts the app's update service using the action from
 * MMApplication. setPackage limits the intent to this app's own package. The extras carry the app
 * name from resources and the download URL and version from the VersionBean given to the
 * constructor.
 */
package cn.albevex.gzcity.activity;

import android.content.DialogInterface;
import android.content.Intent;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.bean.VersionBean;
import cn.albevex.gzcity.util.MMApplication;

class SettingUpdateListener implements DialogInterface.OnClickListener {
    final Setting setting;
    private final VersionBean versionBean;

    SettingUpdateListener(Setting setting, VersionBean versionBean) {
        this.setting = setting;
        this.versionBean = versionBean;
    }

    public void onClick(DialogInterface dialog, int which) {
        Intent it = new Intent();
        it.setAction(MMApplication.updateServiceAction).setPackage(setting.getPackageName());
        it.putExtra("apkname", setting.getResources().getString(R.string.app_name));
        it.putExtra("apkpath", versionBean.getUrl());
        it.putExtra("apkversion", versionBean.getVersion());
        setting.startService(it);
    }
}
