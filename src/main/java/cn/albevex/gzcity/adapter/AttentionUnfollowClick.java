/*
 * Handles a tap on a row's button in AttentionListAdapter2. With no stored uid it opens Login for
 * a result with a show_type extra of "3"; otherwise it passes the row position to the adapter's
 * listener through cancle.
 */
package cn.albevex.gzcity.adapter;

import android.content.Intent;
import android.view.View;

import cn.albevex.gzcity.activity.Login;
import cn.albevex.gzcity.util.AppManager;
import cn.albevex.gzcity.util.PrefUtils;

class AttentionUnfollowClick implements View.OnClickListener {

	private final int position;
	final AttentionListAdapter2 adapter;

	AttentionUnfollowClick(AttentionListAdapter2 adapter,int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public void onClick(View v) {
		// The uid is read from preferences on every click, so a login made after the list was
		// built takes effect at once.
		if (PrefUtils.getUserString(adapter.context,"uid").equals("")) {
			Intent intent = new Intent(adapter.context, Login.class);
			intent.putExtra("show_type", "3");
			AppManager.getInstance().startActivityForResult(adapter.activity,intent);
		} else {
			adapter.listener.cancle(position);
		}

	}
}
