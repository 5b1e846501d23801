/*
 * Click listener whose only action is to dismiss the activity's popup window.
 */
package cn.albevex.gzcity.activity;

import android.view.View;

class WritePostsClosure17 implements View.OnClickListener
{
	final WritePosts activity;

	WritePostsClosure17(WritePosts activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View paramView)
	{
		activity.popupWindow.dismiss();
	}
}
