/*
 * Click handler for the headlines tab that logs a "hot_headlines" analytics event and then makes
 * the fragment's headline list the visible scroll view.
 */
package cn.albevex.gzcity.fragment;

import android.view.View;

import cn.albevex.gzcity.util.AnalyticsUtils;

class HeadlinesTabClickListener implements View.OnClickListener {
	final HotPointFragment fragment;

	HeadlinesTabClickListener(HotPointFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View arg0) {
		AnalyticsUtils
				.trackEvent(fragment.getActivity(), "hot_headlines");
		fragment.setScrollVisibility(fragment.listView);
	}
}
