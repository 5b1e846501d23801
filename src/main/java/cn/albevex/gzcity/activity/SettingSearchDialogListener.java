/*
 * Handles a click in a dialog that removes one stored user from the Setting screen. The avatar
 * view held by this listener decides which entry of setting.list is deleted from userDao and
 * circleService. When the removed entry had status "1", another entry gets status "1" and is saved
 * as the login user, then the screen is rebuilt with initview followed by sendAction. The dialog
 * is dismissed on every path.
 */
package cn.albevex.gzcity.activity;

import android.content.DialogInterface;
import android.view.View;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.util.AnalyticsUtils;
import cn.albevex.gzcity.util.PrefUtils;

class SettingSearchDialogListener implements DialogInterface.OnClickListener {
    final Setting setting;
    private final View view;

    SettingSearchDialogListener(Setting setting, View view) {
        this.setting = setting;
        this.view = view;
    }

    public void onClick(DialogInterface dialog, int which) {

        AnalyticsUtils.trackEvent(setting, "square_search");
        // An empty cached list is reloaded from userDao first, so the size checks below see the
        // stored users.
        if (setting.list != null) {
            if (setting.list.size() == 0) {
                setting.list = setting.userDao.getAllUsers();
            }
        }

        // With a single stored user there is no one to promote, so that user is deleted and the
        // saved login info is cleared with PrefUtils.clearUser. The view and action are then
        // refreshed, whichever avatar was clicked.
        if (setting.list.size() == 1) {
            setting.userDao.deleteUser(setting.list.get(0).getUid());
            PrefUtils.clearUser(setting);
            setting.circleService.deleteByUid(setting.list.get(0).getUid());
            setting.initview();
            setting.sendAction();
        } else {
            // With two or more users, each avatar maps to one list index: usertwo to 0, userthree
            // to 1, userfour to 2. Any other view id deletes nothing.
            switch (view.getId()) {
                case R.id.usertwo:// 是二的用户头像
                    // Status "1" marks the user whose info is saved as the login. If the removed
                    // user held it, the user at index 1 is promoted in both the database and the
                    // in-memory bean so the two agree, and its info replaces the saved login. Only
                    // promoting branches call sendAction.
                    if (setting.list.get(0).getStatus().equals("1")) {

                        setting.userDao.deleteUser(setting.list.get(0).getUid());
                        setting.circleService.deleteByUid(setting.list.get(0).getUid());
                        setting.userDao.updateUserStatus(setting.list.get(1).getUid(), "1");
                        setting.list.get(1).setStatus("1");
                        PrefUtils.saveLoginUserInfo(setting, setting.list.get(1));
                        setting.initview();
                        setting.sendAction();
                    } else {
                        setting.userDao.deleteUser(setting.list.get(0).getUid());
                        setting.circleService.deleteByUid(setting.list.get(0).getUid());
                        setting.initview();
                    }
                    break;
                case R.id.userthree:// 是三的用户头像

                    // Same pattern for index 1, except that the promoted user is the one at index
                    // 0.
                    if (setting.list.get(1).getStatus().equals("1")) {
                        setting.userDao.deleteUser(setting.list.get(1).getUid());
                        setting.circleService.deleteByUid(setting.list.get(1).getUid());
                        setting.userDao.updateUserStatus(setting.list.get(0).getUid(), "1");
                        setting.list.get(0).setStatus("1");
                        PrefUtils.saveLoginUserInfo(setting, setting.list.get(0));
                        setting.initview();
                        setting.sendAction();
                    } else {
                        setting.userDao.deleteUser(setting.list.get(1).getUid());
                        setting.circleService.deleteByUid(setting.list.get(1).getUid());
                        setting.initview();
                    }
                    break;
                case R.id.userfour:// 是四的用户头像

                    // Index 2 also hands status "1" to the user at index 0 when it held that
                    // status.
                    if (setting.list.get(2).getStatus().equals("1")) {
                        setting.userDao.deleteUser(setting.list.get(2).getUid());
                        setting.circleService.deleteByUid(setting.list.get(2).getUid());
                        setting.userDao.updateUserStatus(setting.list.get(0).getUid(), "1");
                        setting.list.get(0).setStatus("1");
                        PrefUtils.saveLoginUserInfo(setting, setting.list.get(0));
                        setting.initview();
                        setting.sendAction();
                    } else {
                        setting.userDao.deleteUser(setting.list.get(2).getUid());
                        setting.circleService.deleteByUid(setting.list.get(2).getUid());
                        setting.initview();
                    }
                    break;
                default:
                    break;
            }
        }
        // Reached on every path, including the default case, so the dialog always closes.
        dialog.dismiss();
    }
}
