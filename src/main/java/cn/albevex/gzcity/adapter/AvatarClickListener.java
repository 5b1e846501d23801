/*
 * Click handler attached to the current user's own avatar in each outgoing chat row; its onClick
 * does nothing.
 */
package cn.albevex.gzcity.adapter;

import android.view.View;

class AvatarClickListener implements View.OnClickListener {

	final ChatMessageAdapter	adapter;

	AvatarClickListener(ChatMessageAdapter chatmessageadapter) {
		adapter = chatmessageadapter;
	}

	@Override
	public void onClick(View v) {

	}
}
