/*
 * Mirrors a check box into the activity's help field, as the string "1" when checked and "0" when
 * unchecked.
 */
package cn.albevex.gzcity.activity;

import android.widget.CompoundButton;

/**
 * 是否求助
 */
class CircleWritePostsClosure3 implements CompoundButton.OnCheckedChangeListener {

	final CircleWritePosts activity;

	CircleWritePostsClosure3(CircleWritePosts activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			activity.help = "1";
		} else {
			activity.help = "0";
		}
	}
	
}
