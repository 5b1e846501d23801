/*
 * Handles a pull-to-refresh on the headline list by waiting two seconds on the calling thread's
 * looper, then running RefreshRunnable to reload.
 */
package cn.albevex.gzcity.fragment;

import android.os.Handler;

import cn.albevex.gzcity.view.OnRefreshListener;

class HeadlineRefreshListener implements OnRefreshListener {
	final HotPointFragment fragment;

	HeadlineRefreshListener(HotPointFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onRefresh() {
		new Handler().postDelayed(new RefreshRunnable(this),2000);
	}
	
}
