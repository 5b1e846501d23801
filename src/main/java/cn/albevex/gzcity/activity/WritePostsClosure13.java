/*
 * Confirms the wheel choice: closes the popup, shows the current circle item's name in the title
 * view, and stores that bean's typeid.
 */
package cn.albevex.gzcity.activity;

import android.view.View;

class WritePostsClosure13 implements View.OnClickListener
{
	final WritePosts activity;

	WritePostsClosure13(WritePosts activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0)
	{
		activity.popupWindow.dismiss();
		activity.mTvTitle2.setText(activity.p_circle2[activity.posts_circle.getCurrentItem()]);
	    activity.typeid=activity.bean.get(activity.posts_circle.getCurrentItem()).getTypeid();
	}
}
