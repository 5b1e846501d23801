/*
 * Opens the UserInfo activity for the author of an incoming chat message. It passes the author's
 * id as the "onesuid" extra and the name as "onesname", and starts the activity through AppManager
 * with the adapter's activity.
 */
package cn.albevex.gzcity.adapter;

import android.content.Intent;
import android.view.View;

import cn.albevex.gzcity.activity.UserInfo;
import cn.albevex.gzcity.bean.MessageInfoBean;
import cn.albevex.gzcity.util.AppManager;

class UserInfoClickListener implements View.OnClickListener {

	final ChatMessageAdapter	adapter;
	private final MessageInfoBean	msg;

	UserInfoClickListener(ChatMessageAdapter chatmessageadapter,
			MessageInfoBean messageinfobean) {
		adapter = chatmessageadapter;
		msg = messageinfobean;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context, UserInfo.class);
		intent.putExtra("onesuid", msg.getAuthorid());
		intent.putExtra("onesname", msg.getAuthor());
		AppManager.getInstance().startActivity(adapter.activity, intent);
	}
}
