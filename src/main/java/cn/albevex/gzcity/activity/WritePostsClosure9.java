/*
 * Handles the image-source dialog choice. Index 1 logs write_camera and opens the camera. Every
 * other index, including 0, logs write_choosepic and opens the gallery.
 */
package cn.albevex.gzcity.activity;

import android.content.DialogInterface;

import cn.albevex.gzcity.util.AnalyticsUtils;
import cn.albevex.gzcity.util.ImageFileUtil;

class WritePostsClosure9 implements DialogInterface.OnClickListener
{
	final WritePosts activity;

	WritePostsClosure9(WritePosts activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (which == 1)
		{
			AnalyticsUtils.trackEvent(activity, "write_camera");
			ImageFileUtil.openCamera(activity);
		}
		else
		{
			AnalyticsUtils.trackEvent(activity, "write_choosepic");
			ImageFileUtil.openGallery(activity);
		}
	}
 
}
