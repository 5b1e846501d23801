/*
 * Click listener that calls the activity's publish method.
 */
package cn.albevex.gzcity.activity;

import android.view.View;

class WritePostsClosure7 implements View.OnClickListener
{
	final WritePosts activity;

	WritePostsClosure7(WritePosts activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		activity.publish();
	}
}
