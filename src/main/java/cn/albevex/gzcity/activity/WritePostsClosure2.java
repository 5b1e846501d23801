/*
 * Opens the type window when a message arrives, unless ishuishou is set or a popup is already
 * showing, so a second window is not stacked.
 */
package cn.albevex.gzcity.activity;

import android.os.Handler;
import android.os.Message;

class WritePostsClosure2 extends Handler
{	
	final WritePosts activity;

	WritePostsClosure2(WritePosts activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		if(!activity.ishuishou&&!(activity.popupWindow != null && activity.popupWindow.isShowing()))
		{
		activity.showTypeWindow1();
		}
	}
}
