/*
 * Share callback for the Setting screen: records the login_sharesinaok event, then calls shareSina
 * and setNoticeAction on the activity, in that order.
 */
package cn.albevex.gzcity.activity;

import cn.albevex.gzcity.util.AnalyticsUtils;
import cn.albevex.gzcity.util.ShareCallback;

class SettingShareCallback implements ShareCallback {
    final Setting setting;

    SettingShareCallback(Setting setting) {
        this.setting = setting;
    }

    public void share() {
        AnalyticsUtils.trackEvent(setting, "login_sharesinaok");
        setting.shareSina();
        setting.setNoticeAction();
    }
}
