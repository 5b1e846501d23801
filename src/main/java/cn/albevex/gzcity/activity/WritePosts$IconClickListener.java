/*
 * Handles taps on the emoticon grid: reads the FaceItem stored as the tapped view's tag and passes
 * its name and resource to the activity's setFace for the post body.
 */
package cn.albevex.gzcity.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.albevex.gzcity.view.FaceItem;

class WritePosts$IconClickListener implements AdapterView.OnItemClickListener
{
	final WritePosts activity;

	WritePosts$IconClickListener(WritePosts activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		FaceItem fi=(FaceItem)view.getTag();
		activity.setFace(activity,activity.et_write_content,fi.faceName,fi.faceRes,activity.et2_num);
	}
}
