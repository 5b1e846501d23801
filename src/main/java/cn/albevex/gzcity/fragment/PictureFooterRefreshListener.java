/*
 * Footer pull handler for the picture grid. It calls getImageData without touching
 * image_current_page or isImgRefresh, so the fetch uses the paging state the fragment already
 * holds.
 */
package cn.albevex.gzcity.fragment;

import cn.albevex.gzcity.view.PullToRefreshEveryView;
import cn.albevex.gzcity.view.OnFooterRefreshListener;

class PictureFooterRefreshListener implements OnFooterRefreshListener {
	final HotPointFragment fragment;

	PictureFooterRefreshListener(HotPointFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFooterRefresh(PullToRefreshEveryView view) {
		fragment.getImageData();
	}
}
