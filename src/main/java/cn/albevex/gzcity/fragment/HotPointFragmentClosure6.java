package cn.albevex.gzcity.fragment;

import android.os.Handler;

import cn.albevex.gzcity.view.OnRefreshListener;

class HotPointFragmentClosure6 implements OnRefreshListener {
	final HotPointFragment fragment;

	HotPointFragmentClosure6(HotPointFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onRefresh() {
		new Handler().postDelayed(new RefreshRunnable(this),2000);
	}
	
}
