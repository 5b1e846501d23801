/*
 * Handles a tap on one row's follow button. With no stored uid it opens Login with show_type "3"
 * through AppManager for a result; otherwise it passes its captured position to the adapter's
 * listener add.
 */
package cn.albevex.gzcity.adapter;

import android.content.Intent;
import android.view.View;

import cn.albevex.gzcity.activity.Login;
import cn.albevex.gzcity.util.AppManager;
import cn.albevex.gzcity.util.PrefUtils;

	class FollowClickListener implements View.OnClickListener {
		private final int position;
		final AttentionListAdapter adapter;
		
		FollowClickListener(AttentionListAdapter attentionListAdapter, int i) {
			this.adapter = attentionListAdapter;
			position = i;
		}
		
		@Override
		public void onClick(View v) {
			if (PrefUtils.getUserString(adapter.context, "uid").equals("")){
				Intent intent = new Intent(adapter.context, Login.class);
				intent.putExtra("show_type", "3");
				AppManager.getInstance().startActivityForResult(adapter.activity,intent);
			} else { 
				adapter.listener.add(position);
			}
		}
	}
