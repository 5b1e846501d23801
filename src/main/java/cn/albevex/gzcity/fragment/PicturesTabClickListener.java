/*
 * Click handler for the pictures tab that logs a "hot_picture" analytics event and shows the
 * picture scroll view.
 */
package cn.albevex.gzcity.fragment;

import android.view.View;

import cn.albevex.gzcity.util.AnalyticsUtils;

class PicturesTabClickListener implements View.OnClickListener {
	final HotPointFragment fragment;

	PicturesTabClickListener(HotPointFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View arg0) {
		AnalyticsUtils.trackEvent(fragment.getActivity(),
				"hot_picture");
		fragment.setScrollVisibility(fragment.image_scroll);
		// Only the first click loads images: it shows the loading body, hides the scroll view and
		// calls getImageData. Clearing isFirst means later clicks just switch tabs.
		if (fragment.isFirst) {
			fragment.dialogbody.setVisibility(View.VISIBLE);
			fragment.image_scroll.setVisibility(View.GONE);
			fragment.getImageData();
			fragment.isFirst = false;
		}
	}
}
