/*
 * Opens a user's profile when a reminder's avatar is tapped, passing the author's id and name to
 * the UserInfo activity as extras.
 */
package cn.albevex.gzcity.adapter;

import android.content.Intent;
import android.view.View;

import cn.albevex.gzcity.activity.UserInfo;
import cn.albevex.gzcity.bean.RemindListBean;

class AuthorClickListener2 implements View.OnClickListener {
	private final RemindListBean reminderBean;
	final RemindAdapter remindAdapter;

	AuthorClickListener2(RemindAdapter remindAdapter,RemindListBean reminderBean)    {
		this.remindAdapter = remindAdapter;
		this.reminderBean = reminderBean;

	}

	@Override
	public void onClick(View v) {
		// Taps on reminders written by the signed-in user do nothing; uid is read from preferences
		// when the adapter is built.
		if(!reminderBean.getAuthorid().equals(remindAdapter.uid)) {
			Intent intent2 = new Intent(remindAdapter.context, UserInfo.class);
			intent2.putExtra("onesuid", reminderBean.getAuthorid());
			intent2.putExtra("onesname", reminderBean.getAuthor());
			remindAdapter.context.startActivity(intent2);
		}
	}

}
