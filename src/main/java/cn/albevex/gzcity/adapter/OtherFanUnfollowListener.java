/*
 * Handles a click on an already-followed fan row's button. It reads the uid from preferences on
 * every click and opens Login with show_type "3" if the uid is empty. Otherwise it asks the
 * adapter's OtherFanCallback to cancel following at the stored position.
 */
package cn.albevex.gzcity.adapter;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import cn.albevex.gzcity.activity.Login;
import cn.albevex.gzcity.util.AppManager;
import cn.albevex.gzcity.util.PrefUtils;

class OtherFanUnfollowListener implements OnClickListener {
    private final int position;
    final OtherFanAdapter owner;

    OtherFanUnfollowListener(OtherFanAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        String uid = PrefUtils.getUserString(owner.context, "uid");

        if (uid.equals("")) {
            Intent intent = new Intent(owner.context,
                    Login.class);
            intent.putExtra("show_type", "3");
            AppManager.getInstance().startActivityForResult(owner.activity, intent);
        } else {
            // The position is the one captured when the row was bound, not read back from the
            // view.
            owner.callback.cancle(position);
        }
    }
}
