/*
 * Retry action for a failed headline load: makes the fragment's loading body visible again and
 * calls getHeadLineData with true.
 */
package cn.albevex.gzcity.fragment;

import android.view.View;

import cn.albevex.gzcity.util.ResultCallback;

class HeadlineRetryCallback implements ResultCallback {
	final HotPointFragment fragment;

	HeadlineRetryCallback(HotPointFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void Result() {
		this.fragment.dialogbody.setVisibility(View.VISIBLE);
		this.fragment.getHeadLineData(true);
	}

}
