/*
 * When the first wheel moves, refills the circle wheel with the string list for the new position
 * and selects its middle item. For example, a list of 5 names selects index 2, because 5/2 is 2.
 */
package cn.albevex.gzcity.activity;

import cn.albevex.gzcity.view.ArrayWheelAdapter;
import cn.albevex.gzcity.view.OnWheelChangedListener;
import cn.albevex.gzcity.view.WheelView;

class WritePostsClosure15 implements OnWheelChangedListener
{
	final WritePosts activity;

	WritePostsClosure15(WritePosts activity)
	{
		this.activity = activity;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue)
	{
		activity.posts_circle.setAdapter(new ArrayWheelAdapter<String>(activity.p_circle[newValue]));
		activity.posts_circle.setCurrentItem(activity.p_circle[newValue].length/2);
	}
}
