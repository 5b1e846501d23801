/*
 * Keeps a process-wide stack of live activities through a lazily created singleton, so that all of
 * them can be finished before the process is killed. It also wraps activity starts with a
 * left-push transition. Activities are expected to call addActivity when created and
 * removeActivity when they go away.
 */
package cn.albevex.gzcity.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import cn.albevex.gzcity.R;

import java.util.Stack;

public class AppManager{
	private static AppManager instance =null;
	public Stack<Activity> activityStack =new Stack<Activity>();
	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized AppManager getInstance(){
		if (instance == null){
			instance =new AppManager();
		}
		return instance;
	}
	public void addActivity(Activity activity){
		activityStack.add(activity);
		Log.i("........................","activities"+ activityStack.size());
	}
	public void removeActivity(Activity activity){
		activityStack.remove(activity);
		Log.i("........................","activities"+ activityStack.size());
	}
	public void exitApp(){
		// Activities are finished first, and only then is the process killed.
		finishAllActivities();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
	public void finishAllActivities(){
		// Pops until the stack is empty, so the most recently added activity finishes first.
		Activity activity =(activityStack.size() > 0) ?activityStack.pop() : null;
		while (activity != null){
			activity.finish();
			activity =(activityStack.size() > 0) ?activityStack.pop() : null;
		}
		activityStack.removeAll(activityStack);
	}
	public void startActivity(Activity fromActivity, Intent intent){
		fromActivity.startActivity(intent);
		// Must follow startActivity so that it applies to that transition.
		fromActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	public void startActivity(Activity fromActivity, Class<? extends Activity> toActivity){
		fromActivity.startActivity(new Intent(fromActivity,toActivity));
		fromActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	public void startActivityForResult(Activity fromActivity, Intent intent){
		// Uses the fixed request code 100, which is the value the caller's onActivityResult
		// receives.
		fromActivity.startActivityForResult(intent,100);
		fromActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	public void startActivityOfClass(Activity fromActivity, Class<? extends Activity> toActivity){
		startActivity(fromActivity, toActivity);
	}
	/**
	 * Holds only the latest dialog from showDialog; dismissDialog closes that one and does nothing
	 * if none was shown.
	 */
	AlertDialog dialog;
	public void showDialog(AlertDialog.Builder builder, String title, View view){
		dialog = builder.setTitle(title).setView(view).show();
	}
	public void dismissDialog(){
		if (dialog != null) dialog.dismiss();
	}
}
