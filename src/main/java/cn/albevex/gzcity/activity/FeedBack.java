/*
 * On creation, turns on Umeng feedback reply notifications shown as alert dialogs. It adds one
 * options-menu item, id 0, that opens the Umeng feedback screen; any other item returns false.
 */
package cn.albevex.gzcity.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;

public class FeedBack extends BaseActivity {
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UMFeedbackService.enableNewReplyNotification(this,
                NotificationType.AlertDialog);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 0, 0, "feedback");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case 0:
                UMFeedbackService.openUmengFeedbackSDK(this);
                result = true;
                break;
        }
        return result;
    }

}
