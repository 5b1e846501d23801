/*
 * Same as the content focus listener but for the title and et1_num. Because tv_sum is shared by
 * both fields, the latest focus change decides which count it shows.
 */
package cn.albevex.gzcity.activity;

import android.view.View;

/**
 * 标题获得焦点，EditText实时统计字数
 */
class CircleWritePostsClosure6 implements View.OnFocusChangeListener {
	final CircleWritePosts activity;

	CircleWritePostsClosure6(CircleWritePosts activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		activity.tv_sum.setText(activity.mTitle.getText().toString().length()
				+ "/" + activity.et1_num);
		if (activity.faceLayout.getVisibility() == View.VISIBLE) {
			activity.faceLayout.setVisibility(View.GONE);
		}
	}
}
