/*
 * On any focus change of the content field, gained or lost, this shows its length against et2_num
 * in tv_sum. For example, 12 characters with a limit of 200 shows 12/200. It also hides the face
 * panel if it is visible.
 */
package cn.albevex.gzcity.activity;

import android.view.View;

/**
 * 内容获得焦点，EditText实时统计字数
 */
class CircleWritePostsClosure4 implements View.OnFocusChangeListener {
	final CircleWritePosts activity;
	CircleWritePostsClosure4(CircleWritePosts activity){
		this.activity = activity;
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		activity.tv_sum.setText(activity.et_write_content.getText().toString().length()+"/"+activity.et2_num);
		if(activity.faceLayout.getVisibility() == View.VISIBLE){
			activity.faceLayout.setVisibility(View.GONE);
		}
	}
}
