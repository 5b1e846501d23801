/*
 * Long-click handler attached to each chat bubble; it returns false, so the long press is not
 * consumed.
 */
package cn.albevex.gzcity.adapter;

import android.view.View;

class MessageLongClickListener implements View.OnLongClickListener {

	final ChatMessageAdapter	adapter;

	MessageLongClickListener(ChatMessageAdapter chatmessageadapter) {
		adapter = chatmessageadapter;
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}
}
