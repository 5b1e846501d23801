/*
 * Turns the upload callback into a Message, with the result code as what and the response text as
 * obj, and sends it to handler1.
 */
package cn.albevex.gzcity.activity;

import android.os.Message;

import cn.albevex.gzcity.util.UploadCallback;

class WritePostsClosure19 implements UploadCallback
{
	final WritePosts activity;

	WritePostsClosure19(WritePosts activity)
	{
		this.activity = activity;
	}

	@Override
	public void onUploadDone(int code, String respones)
	{
		Message m = new Message();
		m.what = code;
		m.obj = respones;
		activity.handler1.sendMessage(m);
	}
}
