/*
 * When run, calls scroll(0, 0) on both the type wheel and the circle wheel.
 */
package cn.albevex.gzcity.activity;

class WritePostsClosure16 implements Runnable
{
	final WritePosts activity;

	WritePostsClosure16(WritePosts activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.posts_type.scroll(0, 0);
		activity.posts_circle.scroll(0, 0);
	}
}
