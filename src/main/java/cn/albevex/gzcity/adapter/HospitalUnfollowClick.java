/*
 * Handles the followed button on HospitalAttentionAdapter rows. It opens Login for a result when
 * no uid is known; otherwise it calls the listener's cancle with the row position.
 */
package cn.albevex.gzcity.adapter;

import android.content.Intent;
import android.view.View;

import cn.albevex.gzcity.activity.Login;
import cn.albevex.gzcity.util.AppManager;
import cn.albevex.gzcity.util.PrefUtils;

class HospitalUnfollowClick implements View.OnClickListener {

	private final int position;
	final HospitalAttentionAdapter adapter;

	HospitalUnfollowClick(HospitalAttentionAdapter adapter,int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public void onClick(View v) {
		// An empty cached uid is re-read from preferences first, and the result is stored back on
		// the adapter for later clicks.
		if("".equals(adapter.uid)){
			adapter.uid = PrefUtils.getUserString(adapter.context, "uid");
		}
		if (adapter.uid.equals("")) {
			Intent intent = new Intent(adapter.context, Login.class);
			AppManager.getInstance().startActivityForResult(adapter.activity,intent);
		} else {
			adapter.listener.cancle(position);
		}
	}
}
