/*
 * Serves a fixed list of page views to a ViewPager. instantiateItem adds the view at a position
 * and returns that same view as the page key. isViewFromObject compares that key by identity, and
 * destroyItem removes the view again.
 */
package cn.albevex.gzcity.adapter;

import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class PagerAdapter extends android.support.v4.view.PagerAdapter {

	
	List<View> views;

	public PagerAdapter(List<View> views) {
		super();
		this.views = views;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes the pager drop and rebuild every page on
		// notifyDataSetChanged.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position));
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View container, Object object) {
		return container == (View) object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {

	}
}
