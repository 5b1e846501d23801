/*
 * Handler for the fragment's notice ticker. A message whose what is 1 advances to the next notice,
 * but only once hlib is set; other codes are ignored.
 */
package cn.albevex.gzcity.fragment;

import android.os.Handler;
import android.os.Message;

class NoticeSwitchHandler extends Handler {
	final HotPointFragment fragment;

	NoticeSwitchHandler(HotPointFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		case 1:
			if (fragment.hlib != null) {
				fragment.showNextNotice();
			}

			break;

		default:
			break;

		}
	}

}
