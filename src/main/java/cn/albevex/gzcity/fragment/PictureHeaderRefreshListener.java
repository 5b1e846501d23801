/*
 * Header pull handler for the picture grid. It resets image_current_page to 1 and sets
 * isImgRefresh before calling getImageData, so the fetch starts again from the first page.
 */
package cn.albevex.gzcity.fragment;

import cn.albevex.gzcity.view.PullToRefreshEveryView;
import cn.albevex.gzcity.view.OnHeaderRefreshListener;

class PictureHeaderRefreshListener implements OnHeaderRefreshListener {
	final HotPointFragment fragment;

	PictureHeaderRefreshListener(HotPointFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshEveryView view) {
		fragment.image_current_page = 1;
		fragment.isImgRefresh = true;
		fragment.getImageData();
	}

}
