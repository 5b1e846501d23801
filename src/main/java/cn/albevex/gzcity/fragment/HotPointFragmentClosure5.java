package cn.albevex.gzcity.fragment;

import cn.albevex.gzcity.view.PullToRefreshEveryView;
import cn.albevex.gzcity.view.OnFooterRefreshListener;

class HotPointFragmentClosure5 implements OnFooterRefreshListener {
	final HotPointFragment fragment;

	HotPointFragmentClosure5(HotPointFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFooterRefresh(PullToRefreshEveryView view) {
		fragment.getImageData();
	}
}
