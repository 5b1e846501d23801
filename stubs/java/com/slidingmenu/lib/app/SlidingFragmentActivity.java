// Stand-in for the SlidingMenu library's SlidingFragmentActivity: the window holds a SlidingMenu, content in front, menu behind.
package com.slidingmenu.lib.app;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {
	private SlidingMenu sm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sm = new SlidingMenu(this);
		super.setContentView(sm);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Adds the layout beside any earlier one, whereas the library replaces the content view.
		getLayoutInflater().inflate(layoutResID, (ViewGroup) sm.getChildAt(1));
	}

	public void setBehindContentView(int layoutResID) {
		getLayoutInflater().inflate(layoutResID, (ViewGroup) sm.getChildAt(0));
	}

	public SlidingMenu getSlidingMenu() {
		return sm;
	}

	public ActionBar getSupportActionBar() {
		return getActionBar();
	}
}
