/*
 * Opens PostsList for one module. It records the city_forumlist event, then passes the CricleBean
 * as moduleBean and the adapter's site as it stands at the moment of the click. The activity
 * starts through AppManager, using the activity given at construction.
 */
package cn.albevex.gzcity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.albevex.gzcity.activity.PostsList;
import cn.albevex.gzcity.bean.CricleBean;
import cn.albevex.gzcity.util.AnalyticsUtils;
import cn.albevex.gzcity.util.AppManager;

class ModuleClickListener implements View.OnClickListener {
	
	final ModuleAdapter adapter;
	Activity activity;
	CricleBean module;
	
	public ModuleClickListener(ModuleAdapter adapter, Activity activity, CricleBean module) {
		this.adapter = adapter;
		this.activity = activity;
		this.module = module;
	}
	
	@Override
	public void onClick(View v) {
		
		AnalyticsUtils.trackEvent(adapter.context, "city_forumlist");
		Intent intent = new Intent(adapter.context, PostsList.class);
		intent.putExtra("moduleBean", module);
		intent.putExtra("site", adapter.site);
		AppManager.getInstance().startActivity(activity, intent);
	}

}
