/*
 * Each activity instance is registered with AppManager on create and removed on finish, and pause
 * and resume are forwarded to MobclickAgent. On resume, a set HomeReceiver.isResume flag triggers
 * a single "BM_ACTION_OPENCLIENT" report and is then cleared, so the report fires once per
 * setting.
 */
package cn.albevex.gzcity.activity;

import android.app.Activity;
import android.os.Bundle;

import cn.albevex.gzcity.receiver.HomeReceiver;
import cn.albevex.gzcity.util.AppManager;
import cn.albevex.gzcity.util.EventReporter;
import cn.albevex.gzcity.util.ShareUtil;

import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {

	@Override
	public void finish() {
		ShareUtil.isSharing = true;
		AppManager.getInstance().removeActivity(this);
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		AppManager.getInstance().addActivity(this);
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		if(HomeReceiver.isResume){
			HomeReceiver.isResume = false;
			new EventReporter().reportAction(this, "BM_ACTION_OPENCLIENT");
		}
		super.onResume();
	}
	
}
