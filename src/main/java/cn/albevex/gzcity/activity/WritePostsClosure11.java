/*
 * Runnable that sends an empty Message to the activity's handler, so its work runs through that
 * handler.
 */
package cn.albevex.gzcity.activity;

import android.os.Message;

class WritePostsClosure11 implements Runnable
{
	final WritePosts activity;

	WritePostsClosure11(WritePosts activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.handler.sendMessage(new Message());
	}
}
