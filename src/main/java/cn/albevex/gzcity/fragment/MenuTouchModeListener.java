/*
 * Touch listener that sets MainFrame.sm's touch mode above to 1 on each finger-down. It returns
 * false so the touched view still receives and handles the event.
 */
package cn.albevex.gzcity.fragment;

import android.view.MotionEvent;
import android.view.View;

import cn.albevex.gzcity.activity.MainFrame;

class MenuTouchModeListener implements View.OnTouchListener {
	final HotPointFragment fragment;

	MenuTouchModeListener(HotPointFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			MainFrame.sm.setTouchModeAbove(1);

			break;
		default:
			break;
		}

		return false;
	}
}
