/*
 * Click listener that closes the activity by calling finish.
 */
package cn.albevex.gzcity.activity;

import android.view.View;

class WritePostsClosure8 implements View.OnClickListener
{
	final WritePosts activity;

	WritePostsClosure8(WritePosts activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.finish();
	}
}
