/*
 * Runnable that sends a new, empty Message (what is 0) to the activity's handler; since sending to
 * a Handler is allowed from any thread, it can run off the main thread.
 */
package cn.albevex.gzcity.activity;

import android.os.Message;

/**
 * 向handler发送一条空消息
 */
class CircleWritePostsClosure16 implements Runnable {
	final CircleWritePosts activity;

	CircleWritePostsClosure16(CircleWritePosts activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendMessage(new Message());
	}
}
