/*
 * Handles a click on a not-yet-followed nearby row's button. It re-reads the uid from preferences
 * when the adapter's cached value is empty and writes it back, so later clicks reuse it. With no
 * uid it opens Login with show_type "3"; otherwise it reports the row's position to the adapter's
 * FollowCallback.
 */
package cn.albevex.gzcity.adapter;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import cn.albevex.gzcity.activity.Login;
import cn.albevex.gzcity.util.AppManager;
import cn.albevex.gzcity.util.PrefUtils;

class NearlyFollowListener implements OnClickListener{
	private final int position;
	final NearlyMamaAdapter owner;

	NearlyFollowListener(NearlyMamaAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Updates owner.uid itself, so the unfollow listener and the adapter see the refreshed
		// value too.
		if("".equals(owner.uid)){
			owner.uid = PrefUtils.getUserString(owner.context, "uid");
		}
		if(owner.uid.equals("")){
			Intent intent = new Intent(owner.context, Login.class);
			intent.putExtra("show_type", "3");
			AppManager.getInstance().startActivityForResult(owner.activity, intent);
		}else{
			owner.listener.add(position);
		}
	}

}
