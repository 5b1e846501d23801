/*
 * Base activity that, on creation, fills the sliding menu's behind view with menu_frame and places
 * a Menu fragment in it. Subclasses build their front content afterwards.
 */
package cn.albevex.gzcity.activity;

import android.os.Bundle;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.fragment.Menu;

import com.slidingmenu.lib.app.SlidingFragmentActivity;

public class MenuFragmentActivity extends SlidingFragmentActivity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBehindContentView(R.layout.menu_frame);
		getSupportFragmentManager().beginTransaction().replace(R.id.menu, new Menu()).commit();
	}

}
