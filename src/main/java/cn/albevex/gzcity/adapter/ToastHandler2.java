/*
 * Shows the adapter's toastMessage as a long toast for each message it receives, on the thread
 * whose looper the handler was created with.
 */
package cn.albevex.gzcity.adapter;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ToastHandler2 extends Handler
{

	final PostDetailAdapter adapter;
	ToastHandler2(PostDetailAdapter adapter)
	{
		this.adapter = adapter;
	}
	
	@Override
	public void handleMessage(Message msg) 
	{
		Toast.makeText(adapter.context, adapter.toastMessage, Toast.LENGTH_LONG).show();
	}

}
