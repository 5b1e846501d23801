/*
 * Click listener that dismisses the activity's typePopup, so that popup must be set before any
 * click arrives.
 */
package cn.albevex.gzcity.activity;

import android.view.View;

/**
 * 关闭弹窗
 */
class CircleWritePostsClosure15 implements View.OnClickListener{
	final CircleWritePosts activity;

	CircleWritePostsClosure15(CircleWritePosts activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.typePopup.dismiss();
	}
	
}
