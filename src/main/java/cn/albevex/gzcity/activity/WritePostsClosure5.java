/*
 * On any focus change of the title field, shows its length against et1_num in tv_sum and hides the
 * face layout if it is shown. For example, 8 characters with an et1_num of 40 show "8/40".
 */
package cn.albevex.gzcity.activity;

import android.view.View;

class WritePostsClosure5 implements View.OnFocusChangeListener
{
	final WritePosts activity;

	WritePostsClosure5(WritePosts activity)
	{
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		activity.tv_sum.setText(activity.mTitle.getText().toString().length()+"/"+activity.et1_num);
		if (activity.faceLayout.getVisibility() == View.VISIBLE)
		{
			activity.faceLayout.setVisibility(View.GONE);
		}
	}
}
