/*
 * Tapping the popup image dismisses the adapter's popup, which fires PopupDismissListener and
 * cancels any running download.
 */
package cn.albevex.gzcity.adapter;

import android.view.View;

class PopupCloseClickListener implements View.OnClickListener {

	final ChatMessageAdapter	adapter;

	PopupCloseClickListener(ChatMessageAdapter chatmessageadapter) {
		adapter = chatmessageadapter;
	}

	@Override
	public void onClick(View v) {
		adapter.popupWindow.dismiss();
	}
}
