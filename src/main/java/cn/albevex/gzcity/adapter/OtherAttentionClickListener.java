/*
 * Handles the single follow-toggle button of a followed-users row. It reads the uid from
 * preferences on every click, and if it is empty opens Login with show_type "3". Otherwise it
 * decides at click time from the record's attention flag. A flag of "1" calls cancle and anything
 * else calls add, so the row's record must be updated to keep later clicks pointing the right way.
 */
package cn.albevex.gzcity.adapter;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import cn.albevex.gzcity.activity.Login;
import cn.albevex.gzcity.bean.OtherAttentionBean;
import cn.albevex.gzcity.util.AppManager;
import cn.albevex.gzcity.util.PrefUtils;

class OtherAttentionClickListener implements OnClickListener {
	private final OtherAttentionBean bean;
	private final int position;
	final OtherAttentionAdapter owner;

	OtherAttentionClickListener(OtherAttentionAdapter owner, OtherAttentionBean bean, int position) {
		this.owner = owner;
		this.bean = bean;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		String uid = PrefUtils.getUserString(owner.context, "uid");
		if (uid.equals("")) {
			Intent intent = new Intent(owner.context, Login.class);
			intent.putExtra("show_type", "3");
			AppManager.getInstance().startActivityForResult(owner.activity, intent);
		} else {
			// Matches the adapter's rule that only "1" means followed, so the action agrees with
			// the label shown.
			if ("1".equals(bean.getAttention())) {
				owner.callback.cancle(position);
			} else {
				owner.callback.add(position);
			}
		}

	}
}
