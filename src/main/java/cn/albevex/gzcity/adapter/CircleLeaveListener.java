/*
 * Handles the button on rows not marked as joined. It records the quan_inquan event. When the
 * stored uid is an empty string, it opens Login for a result with show_type 6. Otherwise it calls
 * the adapter's AttentionListener with this row's position and bean and isAttention false.
 */
package cn.albevex.gzcity.adapter;

import android.content.Intent;
import android.view.View;

import cn.albevex.gzcity.activity.Login;
import cn.albevex.gzcity.bean.CricleBean;
import cn.albevex.gzcity.util.AnalyticsUtils;
import cn.albevex.gzcity.util.AppManager;
import cn.albevex.gzcity.util.PrefUtils;

class CircleLeaveListener implements View.OnClickListener {

	final CircleAdapter adapter;
	private final int position;
	private final CricleBean cricle;

	CircleLeaveListener(CircleAdapter adapter, int position, CricleBean cricle) {
		this.adapter = adapter;
		this.position = position;
		this.cricle = cricle;
	}

	@Override
	public void onClick(View v) {

		AnalyticsUtils.trackEvent(adapter.context, "quan_inquan");
		if (PrefUtils.getUserString(adapter.context, "uid").equals("")) {
			Intent i = new Intent(adapter.context, Login.class);
			i.putExtra("show_type", "6");
			AppManager.getInstance().startActivityForResult(adapter.activity, i);
		} else {
			adapter.listener.doByAtteition(position, cricle, false);
		}

	}

}
