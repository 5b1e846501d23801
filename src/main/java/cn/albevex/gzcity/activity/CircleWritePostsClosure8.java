/*
 * Click listener that forwards the click to the activity's publish method.
 */
package cn.albevex.gzcity.activity;

import android.view.View;

/**
 * 发布贴子
 */
class CircleWritePostsClosure8 implements View.OnClickListener{
	final CircleWritePosts activity;

	CircleWritePostsClosure8(CircleWritePosts activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.publish();
	}
	
}
