/*
 * On any focus change of the body field, shows its length against et2_num in tv_sum and hides the
 * face layout if it is visible. For example, 12 characters with an et2_num of 300 show "12/300".
 */
package cn.albevex.gzcity.activity;

import android.view.View;

class WritePostsClosure3 implements View.OnFocusChangeListener
{
	final WritePosts activity;

	WritePostsClosure3(WritePosts activity)
	{
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		activity.tv_sum.setText(activity.et_write_content.getText().toString().length()+"/"+activity.et2_num);
		if (activity.faceLayout.getVisibility() == View.VISIBLE)
		{
			activity.faceLayout.setVisibility(View.GONE);
		}
	}
}
