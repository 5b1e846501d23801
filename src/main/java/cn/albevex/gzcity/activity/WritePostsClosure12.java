/*
 * When run, hands an empty Message to the activity's handler, which then does the handling.
 */
package cn.albevex.gzcity.activity;

import android.os.Message;

class WritePostsClosure12 implements Runnable
{
	final WritePosts activity;

	WritePostsClosure12(WritePosts activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.handler.sendMessage(new Message());		
	}
}
