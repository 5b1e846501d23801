/*
 * Closes the activity's popup window on click, leaving the title text and typeid as they were.
 */
package cn.albevex.gzcity.activity;

import android.view.View;

class WritePostsClosure14 implements View.OnClickListener
{
	final WritePosts activity;

	WritePostsClosure14(WritePosts activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0)
	{
		activity.popupWindow.dismiss();
	}
}
