/*
 * Click listener that calls finish on the activity, closing the screen with no save or
 * confirmation step.
 */
package cn.albevex.gzcity.activity;

import android.view.View;

/**
 * 关闭当前Activity
 */
class CircleWritePostsClosure9 implements View.OnClickListener {

	final CircleWritePosts activity;

	CircleWritePostsClosure9(CircleWritePosts activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
