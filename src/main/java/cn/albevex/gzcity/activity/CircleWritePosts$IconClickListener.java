/*
 * Inserts a tapped emoticon into the post content by passing the cell's FaceItem name and resource
 * to the activity's setFace, along with the content field and its length limit.
 */
package cn.albevex.gzcity.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.albevex.gzcity.view.FaceItem;

/**
 * 表情监听事件
 */
class CircleWritePosts$IconClickListener implements AdapterView.OnItemClickListener {

	final CircleWritePosts activity;

	CircleWritePosts$IconClickListener(CircleWritePosts activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Every grid cell must carry a FaceItem as its tag, or this cast or the field reads below
		// fail.
		FaceItem item = (FaceItem) view.getTag();
		activity.setFace(activity, activity.et_write_content, item.faceName,
				item.faceRes, activity.et2_num);
	}
}
